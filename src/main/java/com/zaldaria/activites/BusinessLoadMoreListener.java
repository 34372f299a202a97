/*
 * Load-more callback for the zrclist list: each trigger asks MessageBusinessActivity to load its
 * next items.
 */
package com.zaldaria.activites;

import com.zaldaria.widgets.zrclist.ZrcRefreshListener;

class BusinessLoadMoreListener implements ZrcRefreshListener {

	final MessageBusinessActivity activity;

	BusinessLoadMoreListener(MessageBusinessActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh() {
		activity.loadMoreList();
	}
}
