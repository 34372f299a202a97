/*
 * Opens SktChatActivity for a chat row. It clears the row's unread count first and passes a Friend
 * built from the message.
 */
package com.zaldaria.adapter;

import android.content.Intent;
import android.view.View;

import com.zaldaria.activites.SktChatActivity;
import com.zaldaria.model.AssistantMessage;
import com.zaldaria.model.Friend;

class NewsChatClickListener implements View.OnClickListener{
	
	final NewsAdapter owner;
	
	private final AssistantMessage news;
	
	
	NewsChatClickListener(NewsAdapter owner,
			AssistantMessage news) {
		this.owner=owner;
		this.news=news;
	}
	
	@Override
	public void onClick(View v) {
		// Zeroing unreadCount and notifying makes the next bind hide this row's badge.
		news.unreadCount = 0;
		owner.notifyDataSetChanged();
		Intent chatIntent = new Intent(owner.activity, SktChatActivity.class);
		Friend friend = new Friend();
		// msgId becomes friendId, iconRes becomes userIcon, displayName becomes nickname and
		// remark becomes userAccount; the Friend travels under the Friend_Extra key.
		friend.friendId = news.msgId;
		friend.userIcon = news.iconRes;
		friend.nickname = news.displayName;
		friend.userAccount = news.remark;
		chatIntent.putExtra("Friend_Extra", friend);
		owner.activity.startActivity(chatIntent);
	}
	
}
