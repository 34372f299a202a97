/*
 * Handles taps on assistant rows: it clears the row's unread badge, then opens the activity that
 * matches the message's assistantType.
 */
package com.zaldaria.adapter;

import android.content.Intent;
import android.view.View;

import com.zaldaria.activites.HomeNewsActivity;
import com.zaldaria.activites.MessageBusinessActivity;
import com.zaldaria.activites.MessageFriendAddActivity;
import com.zaldaria.activites.MessageRemindActivity;
import com.zaldaria.model.AssistantMessage;

class NewsClickListener implements View.OnClickListener{
	
	final NewsAdapter owner;
	
	private final AssistantMessage news;
	
	
	NewsClickListener(NewsAdapter owner,AssistantMessage news) {
		this.owner=owner;
		this.news=news;
	}
	
	@Override
	public void onClick(View v) {
		// The badge is cleared before the switch, for every type, so it resets even when no
		// activity matches.
		news.unreadCount = 0;
		owner.notifyDataSetChanged();
		// TYPE_BUSINESS, TYPE_REMIND, TYPE_ADD and TYPE_SALE each open their own screen; any other
		// type starts nothing.
		switch (news.assistantType) {
		case AssistantMessage.TYPE_BUSINESS:
			Intent msgActIntent = new Intent(owner.activity, MessageBusinessActivity.class);
			owner.activity.startActivity(msgActIntent);
			break;
		case AssistantMessage.TYPE_REMIND:
			owner.activity.startActivity(new Intent(owner.activity, MessageRemindActivity.class));
			break;
		case AssistantMessage.TYPE_ADD:
			owner.activity.startActivity(new Intent(owner.activity, MessageFriendAddActivity.class));
			break;
		case AssistantMessage.TYPE_SALE:
			owner.activity.startActivity(new Intent(owner.activity, HomeNewsActivity.class));
			break;
		}
	}
}
