/*
 * Lists FollowUp records with a title, contact name and stage. Each row also shows a content and
 * date pair from either the current follow-up or the next one, chosen by showDetail. Rows reuse
 * ContactRewardViewHolder through the view tag. addItems trims the oldest entries once 300 or more
 * are held, then appends.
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
import com.zaldaria.model.FollowUp;
import com.zaldaria.util.AppUtils;

import java.util.ArrayList;

/**
 * 跟进记录适配器，可切换显示下次跟进内容
 * 
 */
@SuppressLint("NewApi")
public class ContactRewardAdapter extends BaseAdapter {
	private Context context;
	private ArrayList items;
	private LayoutInflater inflater;
	/**
	 * 是否显示下次跟进
	 */
	private boolean showDetail=false;

	public ContactRewardAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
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
			// Each remove(0) shifts the rest down. The loop needs at least AppUtils.defaultLength
			// entries, which the 300 check covers while that constant is 300 or less.
			for (int i = 0; i < AppUtils.defaultLength; i++)
				this.items.remove(0);
		}
		this.items.addAll(newItems);
		this.notifyDataSetChanged();
	}

	/**
	 * 是否显示下次跟进
	 */
	public void setShowDetail(boolean showDetail) {
		// Doesn't notify the list, so rows already on screen keep the old mode until the caller
		// refreshes.
		this.showDetail = showDetail;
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
		ContactRewardViewHolder holder;
		if (convertView == null) {
			holder = new ContactRewardViewHolder(this);
			convertView = inflater.inflate(R.layout.item_contact_reword, null);
			holder.themeView = (TextView) convertView
					.findViewById(R.id.contact_reword_theme);
			holder.contentView = (TextView) convertView
					.findViewById(R.id.contact_reword_content);
			holder.dateView = (TextView) convertView
					.findViewById(R.id.contact_reword_date);
			holder.stageView = (TextView) convertView
					.findViewById(R.id.contact_reword_stage);
			holder.contactView = (TextView) convertView
					.findViewById(R.id.contact_reword_contact);
			convertView.setTag(holder);
		} else {
			holder = (ContactRewardViewHolder) convertView.getTag();
		}
		// Entries are cast to FollowUp, so only that type may be added.
		FollowUp item = (FollowUp) items.get(position);
		holder.themeView.setText(item.followTitle);
		holder.contactView.setText(item.clientLinkMan);
		holder.stageView.setText(item.stageName);
		// 显示下次跟进详情
		if (showDetail) {
			// Both branches set the same two views, so a recycled row never keeps text from the
			// other mode.
			holder.contentView.setText(item.getNextFollowContent());
			holder.dateView.setText(item.nextFollowDate);
		} else {
			holder.contentView.setText(item.getFollowContent());
			holder.dateView.setText(item.followDate);
		}

		return convertView;
	}

}
