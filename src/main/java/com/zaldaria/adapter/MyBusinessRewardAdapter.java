/*
 * Lists SellInfo records as reward rows showing date, amount, name, description, stage and a
 * verification status. Callers change the data through clearItems and the size-capped addItems.
 * getView inflates item_my_business_reward once, keeps its six TextViews in a
 * MyBusinessRewardHolder in the view tag, and sets all of them again for every position.
 */
package com.zaldaria.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaldaria.R;
import com.zaldaria.model.SellInfo;
import com.zaldaria.util.AppUtils;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class MyBusinessRewardAdapter extends BaseAdapter {
	
	private ArrayList items;
	private LayoutInflater inflater;
	private Context context;
	
	public MyBusinessRewardAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		items = new ArrayList();
	}
	
	public void clearItems(){
		items.clear();
		notifyDataSetChanged();
	}
	
	/**
	 * With 300 or more items held, the first AppUtils.defaultLength are removed by repeated
	 * remove(0) before the new batch is appended. The check is made once, so the list can end
	 * above 300 until the next call.
	 */
	public void addItems(ArrayList sellInfos){
		if(items.size()>=300){
			// drop the oldest entries
			for(int i= 0;i<AppUtils.defaultLength;i++){
				items.remove(0);
			}
		}
		items.addAll(sellInfos);
		notifyDataSetChanged();
	}
	

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyBusinessRewardHolder holder =null;
		
		if(convertView==null){
			holder = new MyBusinessRewardHolder(this);
			convertView = inflater.inflate(R.layout.item_my_business_reward, null);
			
			//验证
			holder.statusView=(TextView) convertView.findViewById(R.id.business_reward_status);
			//日期
			holder.dateView = (TextView)convertView.findViewById(R.id.business_reward_date);
			//阶段
			holder.stageView=(TextView) convertView.findViewById(R.id.business_reward_stage);
			//金额
			holder.integralView = (TextView)convertView.findViewById(R.id.business_reward_integral);
			holder.nameView = (TextView)convertView.findViewById(R.id.business_reward_name);
			//业务描述
			holder.detailsDescView = (TextView)convertView.findViewById(R.id.business_reward_details_desc);
			convertView.setTag(holder);
		}else {
			holder = (MyBusinessRewardHolder)convertView.getTag();
		}
		SellInfo sellInfo =(SellInfo)items.get(position);
		holder.dateView.setText(sellInfo.sellDate);
		// The amount is the ￥ sign followed by sellInfoMoney as text, so a value of 50 shows as
		// ￥50.
		holder.integralView.setText("￥"+sellInfo.sellInfoMoney);
		holder.nameView.setText(sellInfo.sellName);
		holder.detailsDescView.setText(sellInfo.getContent());
		holder.stageView.setText(sellInfo.stageName);
		//1=>认证成功，2=>认证失败, 其它值=>认证中
		if(sellInfo.sellLevel==1){
			holder.statusView.setText(R.string.vaildated);
		    holder.statusView.setTextColor(context.getResources().getColor(R.color.system));
		}else if(sellInfo.sellLevel==2){
			holder.statusView.setText(R.string.vaildateno);
		    holder.statusView.setTextColor(context.getResources().getColor(R.color.red));
		}else{
			holder.statusView.setText(R.string.vaildating);
		    holder.statusView.setTextColor(context.getResources().getColor(R.color.integral_b_p));
		}
		return convertView;
	}

}
