/*
 * Long-pressing an assistant row opens a ChooseDialog with a single delete option. That option
 * runs a DeleteMessageClickListener bound to this row's message and position.
 */
package com.zaldaria.adapter;

import android.view.View;

import com.zaldaria.R;
import com.zaldaria.model.AssistantMessage;
import com.zaldaria.widgets.ChooseDialog;

import java.util.HashMap;

class AssistantItemLongClickListener implements View.OnLongClickListener {

	final BusinessAssistantAdapter2 adapter;

	private final AssistantMessage message;

	private final int position;

	AssistantItemLongClickListener(BusinessAssistantAdapter2 adapter,
			AssistantMessage message, int position) {
		this.adapter = adapter;
		this.message = message;
		this.position = position;
	}

	@Override
	public boolean onLongClick(View v) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("strid", R.string.message_delete);
		map.put("listener", new DeleteMessageClickListener(this, message,
				position));
		// The dialog is kept on the adapter so the delete listener can dismiss it through
		// host.adapter.
		adapter.menuDialog = new ChooseDialog(adapter.activity,
				new HashMap[] { map });
		adapter.menuDialog.show();
		// Returning true consumes the long press, so no ordinary click follows.
		return true;
	}
}
