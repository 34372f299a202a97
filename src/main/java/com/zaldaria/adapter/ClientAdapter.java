/*
 * Adapter that shows Client objects in item_business_order_my rows. Each row is inflated once, and
 * its three text views are cached in an OrderRowHolder kept as the view's tag, so recycled rows
 * skip the lookups. addItems appends to what is already there, so a fresh list needs clearItems
 * first; both methods notify the list at once.
 */
package com.zaldaria.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaldaria.R;
import com.zaldaria.model.Client;

import java.util.ArrayList;

/**
 * 销售任务下的客户列表适配器：每行显示客户名称、添加时间和所处阶段。
 */
public class ClientAdapter extends BaseAdapter {
	private ArrayList items;
	private LayoutInflater inflater;

	public ClientAdapter(Activity activity) {
		inflater = LayoutInflater.from(activity);
		items = new ArrayList();
	}

	public void clearItems() {
		items.clear();
		notifyDataSetChanged();
	}

	public void addItems(ArrayList clients) {
		items.addAll(clients);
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
		// Ids are positions, so they change when items are cleared and added again.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OrderRowHolder holder;
		if (convertView == null) {
			holder = new OrderRowHolder(this);
			convertView = inflater.inflate(R.layout.item_business_order_my, null);
			holder.nameView = (TextView) convertView.findViewById(R.id.business_orders_name);
			holder.dateView = (TextView) convertView.findViewById(R.id.business_orders_date);
			holder.detailView = (TextView) convertView.findViewById(R.id.business_order_client_count);
			convertView.setTag(holder);
		} else {
			holder = (OrderRowHolder) convertView.getTag();
		}
		// Elements must be Client. The third view, found by the client-count id, shows the stage
		// name.
		Client client = (Client) items.get(position);
		holder.nameView.setText(client.clientsName);
		holder.dateView.setText(client.addTime);
		holder.detailView.setText(client.stageName);
		return convertView;
	}

}
