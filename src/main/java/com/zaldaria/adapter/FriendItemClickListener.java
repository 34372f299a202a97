/*
 * Handles a tap on a friend row by zeroing that friend's unread count, refreshing the adapter so
 * the list redraws, and then opening the detail screen with the friend passed as an extra.
 */
package com.zaldaria.adapter;

import android.content.Intent;
import android.view.View;

import com.zaldaria.activites.FriendDetailsActivity;
import com.zaldaria.model.Friend;

class FriendItemClickListener implements View.OnClickListener {
	final FriendListAdapter adapter;
	private final Friend friend;

	FriendItemClickListener(FriendListAdapter adapter, Friend friend) {
		this.adapter = adapter;
		this.friend = friend;
	}

	@Override
	public void onClick(View v) {
		friend.unreadCount = 0;
		adapter.notifyDataSetChanged();
		Intent intent = new Intent(adapter.activity, FriendDetailsActivity.class);
		intent.putExtra("Friend_Extra", friend);
		adapter.activity.startActivity(intent);
	}
}
