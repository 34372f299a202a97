/*
 * Handles the delete entry of a news row's long-press menu: it deletes the chat record by msgId
 * for the current user, closes the menu and removes the row.
 */
package com.zaldaria.adapter;

import android.view.View;

import com.zaldaria.model.AssistantMessage;
import com.zaldaria.model.UserInfo;

class DeleteNewsListener implements View.OnClickListener{
	
	final NewsLongClickListener owner;
	
	private final AssistantMessage news;
	private final int position;
	
	
	DeleteNewsListener(NewsLongClickListener owner, AssistantMessage news, int position) {
		this.owner=owner;
		this.news=news;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		owner.owner.imManager.deleteContact(news.msgId, UserInfo.getUserId());
		// NewsLongClickListener stored menuDialog on the adapter just before it showed this menu.
		owner.owner.menuDialog.dismiss();
		owner.owner.items.remove(position);
		owner.owner.notifyDataSetChanged();
	}
	
}
