/*
 * Shows a one-entry ChooseDialog with a delete option when a chat row is long-pressed.
 */
package com.zaldaria.adapter;

import android.view.View;

import com.zaldaria.R;
import com.zaldaria.model.AssistantMessage;
import com.zaldaria.widgets.ChooseDialog;

import java.util.HashMap;

class NewsLongClickListener implements View.OnLongClickListener{
	
	final NewsAdapter owner;
	
	private final AssistantMessage news;
	private final int position;
	
	
	NewsLongClickListener(NewsAdapter owner,
			AssistantMessage news, int position) {
		this.owner=owner;
		this.news=news;
		this.position = position;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public boolean onLongClick(View v) {
		// Each menu entry is a map with a string resource under strid and a click listener under
		// listener.
		HashMap temp = new HashMap();
		temp.put("strid", R.string.message_delete_news);
		temp.put("listener", new DeleteNewsListener(this,news, position));
		owner.menuDialog = new ChooseDialog(owner.activity, new HashMap[]{temp});
		owner.menuDialog.show();
		// Returning true consumes the long press, so the row's click listener does not also fire.
		return true;
	}
	
}
