/*
 * Backs a list of SellLead entries, showing each one's date, amount, name, content, area and a
 * status label colored by leadLevel. Rows reuse their views through a RewardViewHolder tag.
 * addItems appends pages and trims the oldest entries once 300 are held; clear empties the list.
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
import com.zaldaria.model.SellLead;
import com.zaldaria.util.AppUtils;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class RewardAdapter extends BaseAdapter {
	private ArrayList items;
	private LayoutInflater inflater;
	/**
	 * Kept to look up status text colors.
	 */
	private Context context;
	
	public RewardAdapter(Context context){
		this.context = context;
		inflater = LayoutInflater.from(context);
		items = new ArrayList();
	}
	
	public void clear(){
		items.clear();
		notifyDataSetChanged();
	}

	/**
	 * With 300 or more items held, the AppUtils.defaultLength oldest are removed from the front
	 * before the new page is appended.
	 */
	public void addItems(ArrayList lists){
		if(this.items.size()>=300){
			for (int i = 0; i < AppUtils.defaultLength; i++) {
				this.items.remove(0);
			}
		}
		this.items.addAll(lists);
		notifyDataSetChanged();
	}

	public int getCount() {
		return this.items.size();
	}

	public Object getItem(int position) {
		return this.items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		RewardViewHolder holder;
		if(convertView == null){
			holder = new RewardViewHolder(this);
			convertView = inflater.inflate(R.layout.item_my_business_reward, null);
			holder.statusView = (TextView) convertView.findViewById(R.id.business_reward_status);
			holder.dateView = (TextView) convertView.findViewById(R.id.business_reward_date);
			holder.stageView = (TextView) convertView.findViewById(R.id.business_reward_stage);
			holder.integralView = (TextView) convertView.findViewById(R.id.business_reward_integral);
			holder.nameView = (TextView) convertView.findViewById(R.id.business_reward_name);
			holder.detailsView = (TextView) convertView.findViewById(R.id.business_reward_details_desc);
			
			convertView.setTag(holder);
		}else{
			holder = (RewardViewHolder) convertView.getTag();
		}
		
		// Every entry must be a SellLead, because getView casts it.
		SellLead lead = (SellLead) items.get(position);
		holder.dateView.setText(lead.sellxsDate);
		// infoMoney is shown with a ￥ prefix in the integral view.
		holder.integralView.setText("￥"+lead.infoMoney);
		holder.nameView.setText(lead.sellxsName);
		holder.detailsView.setText(lead.sellxsContent);
		holder.stageView.setText(lead.sellArea);
		// leadLevel 1 shows vaildated in the system color, 2 shows vaildateno in red, and any
		// other value, such as 0, shows vaildating in integral_b_p.
		if(lead.leadLevel==1){
			holder.statusView.setText(R.string.vaildated);
			holder.statusView.setTextColor(context.getResources().getColor(R.color.system));
		}else
			if(lead.leadLevel==2){
			holder.statusView.setText(R.string.vaildateno);
			holder.statusView.setTextColor(context.getResources().getColor(R.color.red));
		}else{
			holder.statusView.setText(R.string.vaildating);
			holder.statusView.setTextColor(context.getResources().getColor(R.color.integral_b_p));
		}

		return convertView;
	}

}
