/*
 * Backs a list of SellInfo entries, each shown with its date, name and money amount. Entries are
 * appended with addItems, removed by sellId through removeItem and emptied with clear.
 * setListViewHeight works on whatever adapter the given ListView holds and sets the view's height
 * to fit every row.
 */
package com.zaldaria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldaria.R;
import com.zaldaria.model.SellInfo;

import java.util.ArrayList;

public class PublicBusinessAdapter extends BaseAdapter {
	/**
	 * Raw list of SellInfo objects; getView and removeItem cast each entry to SellInfo.
	 */
	private ArrayList items;
	private LayoutInflater inflater;
	
	@SuppressWarnings("unchecked")
	public PublicBusinessAdapter(Context context){
		inflater = LayoutInflater.from(context);
		items = new ArrayList();
	}
	
	public void clear(){
		items.clear();
		notifyDataSetChanged();
	}
	
	/**
	 * 根据所有子项的高度设置ListView的高度
	 */
	public void setListViewHeight(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		
		if (listAdapter != null) {
			int totalHeight = 0; // 初始化总高度
			//listAdapter.getCount()返回数据项的数目
			for (int i = 0; i < listAdapter.getCount(); i++) {
				// Each row is built fresh with a null convertView and measured with 0 specs, which
				// mean unspecified, so each height is the row's natural height.
				View listItem = listAdapter.getView(i, null, listView);
				listItem.measure(0,0); //计算子项View的宽高
				totalHeight += listItem.getMeasuredHeight(); //统计所有子项的总高度
				}
			
			//listView.getDividerHeight()获取子项间分隔符占用的高度
			//params.height最后得到整个ListView完整显示所需要的高度
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			// The total is the row heights plus one divider between each pair of rows: three 100px
			// rows with a 2px divider give 300 + 2 × 2 = 304.
			params.height = totalHeight+(listView.getDividerHeight() * (listAdapter.getCount() - 1));
			listView.setLayoutParams(params);
			} 
		}
	
	/**
	 * Removes the first entry whose sellId equals the argument's; when none matches, the list and
	 * the view stay unchanged.
	 */
	public void removeItem(SellInfo inf){
		int pos = -1;
		for (int i = 0; i < items.size(); i++) {
			SellInfo tmp = (SellInfo) items.get(i);
			if(tmp.sellId.equals(inf.sellId)){
				pos = i;
				break;
			}
		}
		if(pos != -1){
			items.remove(pos);
			notifyDataSetChanged();
		}
	}

	public void addItems(ArrayList lists){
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
		PublicBusinessViewHolder holder;
		if(convertView == null){
			holder = new PublicBusinessViewHolder(this);
			convertView = inflater.inflate(R.layout.item_pulbic_business, null);
			holder.dateView = (TextView) convertView.findViewById(R.id.business_reward_date);
			holder.nameView = (TextView) convertView.findViewById(R.id.business_reward_name);
			holder.detailView = (TextView) convertView.findViewById(R.id.business_reward_details_desc);
			
			convertView.setTag(holder);
		}else{
			holder = (PublicBusinessViewHolder) convertView.getTag();
		}
		
		SellInfo info = (SellInfo) items.get(position);
		holder.dateView.setText(info.sellDate);
		holder.nameView.setText(info.sellName);
		// The amount is shown with a ￥ prefix.
		holder.detailView.setText("￥"+info.sellMoney);

		return convertView;
	}

}
