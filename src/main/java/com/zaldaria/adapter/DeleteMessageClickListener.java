/*
 * Runs the delete option of the assistant long-press menu. It closes the menu, sends the server
 * delete for the message id, then removes the row at the captured position and redraws.
 */
package com.zaldaria.adapter;

import android.view.View;

import com.zaldaria.model.AssistantMessage;

class DeleteMessageClickListener implements View.OnClickListener {
	final AssistantItemLongClickListener host;

	private final AssistantMessage message;

	private final int position;

	DeleteMessageClickListener(AssistantItemLongClickListener host,
			AssistantMessage message, int position) {
		this.host = host;
		this.message = message;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		host.adapter.menuDialog.dismiss();
		host.adapter.deleteMessage(message.msgId);
		host.adapter.items.remove(position);
		host.adapter.notifyDataSetChanged();
	}
}
