/*
 * Shows SellInfo entries as rows of name and date, reusing row views through
 * ChooseBusinessViewHolder. addItems trims the oldest entries once 300 or more are held, and clear
 * empties the list. Both notify the list so it redraws.
 */
package com.zaldaria.adapter;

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

public class ChooseBusinessAdapter extends BaseAdapter {
	/**
	 * Raw list; getView casts each entry to SellInfo.
	 */
	private ArrayList items;

	private LayoutInflater inflater;

	public ChooseBusinessAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);

		this.items = new ArrayList();
	}

	public void clear() {
		this.items.clear();
		this.notifyDataSetChanged();
	}

	/**
	 * At 300 or more entries, the oldest AppUtils.defaultLength entries are removed. Because the
	 * check runs before appending, the list can exceed 300.
	 */
	public void addItems(ArrayList newItems) {
		int length = this.items.size();
		if (length >= 300) {
			// Each remove(0) shifts the rest down. The loop needs the list to hold at least
			// AppUtils.defaultLength entries, which the 300 check covers only while that constant
			// is 300 or less.
			for (int i = 0; i < AppUtils.defaultLength; i++)
				this.items.remove(0);
		}

		this.items.addAll(newItems);

		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public Object getItem(int position) {
		return this.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChooseBusinessViewHolder holder;
		// Only a fresh row is inflated and tagged with its holder. A recycled row gets its holder
		// back from the tag.
		if (convertView == null) {
			holder = new ChooseBusinessViewHolder(this);

			convertView = this.inflater.inflate(R.layout.item_choose_business,
					null);
			holder.titleView = (TextView) convertView
					.findViewById(R.id.item_choose_text);
			holder.dateView = (TextView) convertView
					.findViewById(R.id.item_choose_date);
			convertView.setTag(holder);
		} else {
			holder = (ChooseBusinessViewHolder) convertView.getTag();
		}

		SellInfo item = (SellInfo) this.items.get(position);

		holder.dateView.setText(item.sellDate);
		holder.titleView.setText(item.sellName);

		return convertView;
	}
}
