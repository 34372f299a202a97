/*
 * Plain holder for one friend row's avatar, name, industry, message-count and authentication
 * views, filled and read by FriendListAdapter.
 */
package com.zaldaria.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.zaldaria.widgets.CircleImageView;

/**
 * 好友列表行的视图缓存，作为行的 tag 保存。
 */
class FriendViewHolder {
	final FriendListAdapter adapter;
	CircleImageView logoView;
	TextView nameView;
	TextView industryView;
	TextView messageCountView;
	ImageView authenticationView;

	FriendViewHolder(FriendListAdapter adapter) {
		this.adapter = adapter;
	}

}
