/*
 * Load-more callback for the zrclist list: each trigger asks PointsActivity to load more gifts.
 */
package com.zaldaria.activites;

import com.zaldaria.widgets.zrclist.ZrcRefreshListener;

/**
 * 加载更多
 */
class PointsLoadMoreListener implements ZrcRefreshListener {

	final PointsActivity activity;

	PointsLoadMoreListener(PointsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh() {
		activity.loadMoreGifts();
	}
}
