/*
 * Backs a list of Product orders: getView binds each row's name, pdoTime and clientCount into
 * views cached in an OrderViewHolder tag. It also attaches an OrderClickListener and an
 * OrderLongClickListener, which read the listener field when the event happens. Callers page data
 * in with addItems and reset or shrink the list with clear and removeAt.
 */
package com.zaldaria.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaldaria.R;
import com.zaldaria.model.Product;
import com.zaldaria.util.AppUtils;

import java.util.ArrayList;

public class BusinessOrderAdapter extends BaseAdapter {
	
	/**
	 * Raw list of Product objects; getView casts every entry to Product.
	 */
	private ArrayList items;
	private LayoutInflater inflater;
	/**
	 * Package-private so the order click listeners can read it; while it is null, taps do nothing.
	 */
	OrderActionListener listener;
	
	public BusinessOrderAdapter(Activity activity){
		inflater = activity.getLayoutInflater();
		items = new ArrayList();
	}
	
	public void clear(){
		items.clear();
		notifyDataSetChanged();
	}
	
	public void removeAt(int i){
		items.remove(i);
		notifyDataSetChanged();
	}
	
	public void setOrderListener(OrderActionListener l){
		this.listener = l;
	}

	/**
	 * Appends a page of items. Once 300 or more are held, the AppUtils.defaultLength oldest
	 * entries are removed from the front first, so trimming happens before the new page is added,
	 * not after.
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
		OrderViewHolder holder;
		if(convertView == null){
			holder = new OrderViewHolder(this);
			convertView = inflater.inflate(R.layout.item_business_order_my, null);
			holder.dateView = (TextView) convertView.findViewById(R.id.business_orders_date);
			holder.nameView = (TextView) convertView.findViewById(R.id.business_orders_name);
			holder.clientCountView = (TextView) convertView.findViewById(R.id.business_order_client_count);
			
			convertView.setTag(holder);
		}else{
			holder = (OrderViewHolder) convertView.getTag();
		}
		Product order = (Product) getItem(position);
		holder.nameView.setText(order.productName);
		holder.dateView.setText(order.pdoTime);
		holder.clientCountView.setText(order.clientCount);
		// Listeners are replaced on every bind, so a recycled row acts on the position and order
		// it now shows, not on those of the row it showed before.
		convertView.setOnClickListener(new OrderClickListener(this,position,order));
		convertView.setOnLongClickListener(new OrderLongClickListener(this,position,order));
		return convertView;
	}
	

}
