/*
 * Pull-to-refresh callback: empties the friend adapter first, then requests the friend-add list
 * again, so the old rows are cleared before the new request is made.
 */
package com.zaldaria.activites;

import com.zaldaria.widgets.zrclist.ZrcRefreshListener;

class FriendAddRefreshListener implements ZrcRefreshListener {

	final MessageFriendAddActivity activity;

	FriendAddRefreshListener(MessageFriendAddActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh() {
		activity.friendAdapter.clearItems();
		activity.requestFriendAdds();
	}
}
