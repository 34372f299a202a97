/*
 * Pull-to-refresh callback for the zrclist list: each trigger has MyBusinessOrderDetailsActivity
 * reload its orders.
 */
package com.zaldaria.activites;

import com.zaldaria.widgets.zrclist.ZrcRefreshListener;

class OrderRefreshListener implements ZrcRefreshListener {


	final MyBusinessOrderDetailsActivity activity;

	OrderRefreshListener(MyBusinessOrderDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh() {
		activity.refresh();
	}
}
