/*
 * Pull-to-refresh callback for the zrclist list: each trigger has MessageRemindActivity reload its
 * reminders.
 */
package com.zaldaria.activites;

import com.zaldaria.widgets.zrclist.ZrcRefreshListener;

class RemindRefreshListener implements ZrcRefreshListener {

	final MessageRemindActivity activity;

	RemindRefreshListener(MessageRemindActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh() {
		activity.refresh();
	}
}
