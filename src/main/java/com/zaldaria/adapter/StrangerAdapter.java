/*
 * Lists Friend entries with a circular avatar, nickname, industry, area and a verification badge.
 * The list changes only through clearItems and addItems, and both call notifyDataSetChanged.
 * getView inflates item_stranger the first time a row is built, keeps its views in a
 * StrangerHolder tag, and sets every field again on each call.
 */
package com.zaldaria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zaldaria.R;
import com.zaldaria.model.Friend;
import com.zaldaria.util.AppUtils;
import com.zaldaria.widgets.CircleImageView;

import java.util.ArrayList;

public class StrangerAdapter extends BaseAdapter {
	private ArrayList items;
	private LayoutInflater inflater;

	public StrangerAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		this.items = new ArrayList();
	}

	public void clearItems() {
		items.clear();
		notifyDataSetChanged();
	}

	/**
	 * At 300 or more held, AppUtils.defaultLength entries are removed from the front one remove(0)
	 * at a time, then the batch is appended. The size check is made once per call, so 280 held
	 * plus 40 new leaves 320, which is trimmed only on the next call.
	 */
	public void addItems(ArrayList friends) {
		if (items.size() >= 300) {
			// drop the oldest entries
			for (int i = 0; i < AppUtils.defaultLength; i++) {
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		StrangerHolder holder = null;
		if (convertView == null) {
			holder = new StrangerHolder(this);
			convertView = inflater.inflate(R.layout.item_stranger, null);
			holder.avatarView = (CircleImageView) convertView.findViewById(R.id.item_user_logo);
			holder.nameView = (TextView) convertView.findViewById(R.id.item_user_name);
			holder.industryView = (TextView) convertView.findViewById(R.id.item_user_industry);
			holder.areaView = (TextView) convertView.findViewById(R.id.item_user_area);
			holder.authBadge=(ImageView) convertView.findViewById(R.id.authentication_iv);// 商户认证 or 个人认证
			convertView.setTag(holder);
		} else {
			holder = (StrangerHolder) convertView.getTag();
		}

		Friend item = (Friend) items.get(position);
		ImageLoader.getInstance().displayImage(item.userIcon, holder.avatarView);
		holder.nameView.setText(item.nickname);
		holder.industryView.setText(item.callingName);
		holder.areaView.setText(item.userArea);
		// The merchant badge wins when both flags are true. The GONE case hides a badge that a
		// recycled row still shows.
		if (item.businessVerified) {
			holder.authBadge.setVisibility(View.VISIBLE);
			holder.authBadge.setImageResource(R.drawable.icon_authentication_merchant);
		} else if(item.personalVerified) {
			holder.authBadge.setVisibility(View.VISIBLE);
			holder.authBadge.setImageResource(R.drawable.icon_authentication_individual);
		}else{
			holder.authBadge.setVisibility(View.GONE);
		}
		return convertView;
	}

}
