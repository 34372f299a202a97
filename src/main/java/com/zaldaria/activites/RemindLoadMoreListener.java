/*
 * Load-more callback for the zrclist list: each trigger asks MessageRemindActivity to load its
 * next page.
 */
package com.zaldaria.activites;

import com.zaldaria.widgets.zrclist.ZrcRefreshListener;

class RemindLoadMoreListener implements ZrcRefreshListener {

	final MessageRemindActivity activity;

	RemindLoadMoreListener(MessageRemindActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh() {
		activity.loadNextPage();
	}
}
