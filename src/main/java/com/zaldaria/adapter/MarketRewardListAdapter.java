/*
 * Shows SellInfo entries in the same item_market_business_reward layout and ListItemHolder as the
 * SellLead list, reading sellDate, sellName, sellInfoMoney, getContent(), user fields and
 * verification flags. Data changes go through clearItems or the size-capped addItems, each
 * followed by notifyDataSetChanged so the list asks getCount and getView again. A row is inflated
 * only when no convertView is passed in. Otherwise the holder from the tag is reused and every
 * bound field is written again.
 */
package com.zaldaria.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zaldaria.R;
import com.zaldaria.model.SellInfo;
import com.zaldaria.util.AppUtils;
import com.zaldaria.widgets.XCRoundRectImageView;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class MarketRewardListAdapter extends BaseListAdapter {
	
	private ArrayList items;
	private LayoutInflater inflater;
	private Context context;
	private boolean hideUserPanel = false;
	
	public MarketRewardListAdapter(Context context){
		this.context = context;
		inflater = LayoutInflater.from(context);
		items = new ArrayList();
	}

	public void clearItems(){
		items.clear();
		notifyDataSetChanged();
	}
	
	/**
	 * At 300 or more held items, AppUtils.defaultLength entries are taken off the front by
	 * repeated remove(0) before appending. The size check happens once before adding, so 290 held
	 * plus 30 new ends at 320, and trimming waits for the next call.
	 */
	public void addItems(ArrayList friends){
		if(items.size()>=300){
			// drop the oldest entries
			for(int i= 0;i<AppUtils.defaultLength;i++){
				items.remove(0);
			}
		}
		items.addAll(friends);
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
		// Ids are just positions, so after a clear or a front trim the same id names a different
		// SellInfo.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListItemHolder holder = null;
		if(convertView==null){
			holder = new ListItemHolder(this);
			convertView = inflater.inflate(R.layout.item_market_business_reward, null);
			holder.avatar=(XCRoundRectImageView) convertView.findViewById(R.id.business_reward_user_logo);//头像
			holder.nameView = (TextView)convertView.findViewById(R.id.business_reward_user_name);//nick name
			holder.phoneView = (TextView)convertView.findViewById(R.id.business_reward_date);
			holder.amountView = (TextView)convertView.findViewById(R.id.business_reward_integral);//amount
			holder.dateView = (TextView)convertView.findViewById(R.id.business_reward_name);
			holder.remarkView = (TextView)convertView.findViewById(R.id.business_reward_details_desc);//remark
			holder.container = (LinearLayout)convertView.findViewById(R.id.business_reward_user_panel);
			holder.contactView = (TextView)convertView.findViewById(R.id.business_reward_user_area);//user area
			holder.statusView = (TextView)convertView.findViewById(R.id.business_reward_industry);//客户行业
			holder.thumbnail=(ImageView) convertView.findViewById(R.id.authentication_iv);
			convertView.setTag(holder);
		}else{
			holder = (ListItemHolder)convertView.getTag();
		}
		
		SellInfo item = (SellInfo)items.get(position);
		holder.phoneView.setText(item.sellDate);
		// Amount is the integral_2 string with sellInfoMoney appended directly.
		holder.amountView.setText(context.getString(R.string.integral_2)+item.sellInfoMoney);
		holder.dateView.setText(item.sellName);
		holder.remarkView.setText(item.getContent());
		
		// Both branches set visibility because a recycled row keeps its last state. nameView gets
		// userNickname and statusView gets callingName only while shown.
		if(this.hideUserPanel){
			holder.container.setVisibility(View.GONE);
			holder.statusView.setVisibility(View.GONE);
		}else{
			holder.container.setVisibility(View.VISIBLE);
			holder.statusView.setVisibility(View.VISIBLE);
			holder.nameView.setText(item.userNickname);
			ImageLoader.getInstance().displayImage(item.userIcon,holder.avatar);
			holder.contactView.setText(item.userArea);
			holder.statusView.setText(item.callingName);
		}
		
		// A businessVerified item gets the merchant badge even if personalVerified is also true.
		// The GONE branch clears a badge left on a recycled row.
		if(item.businessVerified){
			holder.thumbnail.setVisibility(View.VISIBLE);
			holder.thumbnail.setImageResource(R.drawable.icon_authentication_merchant);
		}else if(item.personalVerified){
			holder.thumbnail.setVisibility(View.VISIBLE);
			holder.thumbnail.setImageResource(R.drawable.icon_authentication_individual);
		}else{
			holder.thumbnail.setVisibility(View.GONE);
		}
		
		return convertView;
	}
}
