/*
 * Pull-to-refresh callback for the zrclist list: each trigger has MessageBusinessActivity reload
 * its list through refreshList.
 */
package com.zaldaria.activites;

import com.zaldaria.widgets.zrclist.ZrcRefreshListener;

class BusinessRefreshListener implements ZrcRefreshListener {

	final MessageBusinessActivity activity;

	BusinessRefreshListener(MessageBusinessActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh() {
		activity.refreshList();
	}
}
