/*
 * Pull-to-refresh callback for the zrclist list: each trigger asks PointsActivity to reload its
 * gifts.
 */
package com.zaldaria.activites;

import com.zaldaria.widgets.zrclist.ZrcRefreshListener;

/**
 * 刷新已申请列表
 */
class PointsRefreshListener implements ZrcRefreshListener {

	final PointsActivity activity;

	PointsRefreshListener(PointsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh() {
		activity.refreshGifts();
	}
}
