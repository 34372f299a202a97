/*
 * Load-more callback for the zrclist list: each trigger asks MyBusinessOrderDetailsActivity to
 * load its next page.
 */
package com.zaldaria.activites;

import com.zaldaria.widgets.zrclist.ZrcRefreshListener;

class OrderLoadMoreListener implements ZrcRefreshListener {


	final MyBusinessOrderDetailsActivity activity;

	OrderLoadMoreListener(MyBusinessOrderDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh() {
		activity.loadNextPage();
	}
}
