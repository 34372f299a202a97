/*
 * Lists SellInfo records as rows showing date, name, description, stage and client contact. The
 * contact line is shown until hideContact is called, and after that every row bound hides it. Data
 * changes come from addItems, which trims once the list reaches 300, and from clearItems. getView
 * inflates item_unbusiness once per row and keeps an UnbusinessRewardHolder in the view tag.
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
public class UnbusinessRewardAdapter extends BaseAdapter {
	
	private ArrayList items;
	private LayoutInflater inflater;
	private Context context;
	private boolean showContact = true;
	
	public UnbusinessRewardAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		items = new ArrayList();
	}
	
	/**
	 * Only flips the flag. Rows already on screen change only when getView binds them again, such
	 * as after the next addItems or clearItems.
	 */
	public void hideContact(){
		this.showContact = false;
	}
	
	/**
	 * With 300 or more held, AppUtils.defaultLength entries are removed from the front before the
	 * batch is appended, so one call can still leave more than 300.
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
	
	public void clearItems(){
		items.clear();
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
		UnbusinessRewardHolder holder =null;
		
		if(convertView==null){
			holder = new UnbusinessRewardHolder(this);
			convertView = inflater.inflate(R.layout.item_unbusiness, null);
			
			//日期
			holder.dateView = (TextView)convertView.findViewById(R.id.business_reward_date);
			holder.nameView = (TextView)convertView.findViewById(R.id.business_reward_name);
			//业务描述
			holder.detailsDescView = (TextView)convertView.findViewById(R.id.business_reward_details_desc);
			//阶段
			holder.stageView=(TextView) convertView.findViewById(R.id.business_reward_stage);
			holder.contactView = (TextView) convertView.findViewById(R.id.business_reward_client_contact);
			convertView.setTag(holder);
		}else {
			holder = (UnbusinessRewardHolder)convertView.getTag();
		}
		SellInfo sellInfo =(SellInfo)items.get(position);
		holder.dateView.setText(sellInfo.sellDate);
		holder.nameView.setText(sellInfo.sellName);
		holder.detailsDescView.setText(sellInfo.getContent());
		holder.stageView.setText(sellInfo.stageName);
		holder.contactView.setText(sellInfo.clientsName);
		// Visibility is set on every bind because a recycled row keeps its previous setting.
		if(showContact){
			holder.contactView.setVisibility(View.VISIBLE);
		}else{
			holder.contactView.setVisibility(View.GONE);
		}
		return convertView;
	}

}
