/*
 * Refresh listener that forwards each pull-to-refresh start to refresh() on the owning
 * ClientFollowsFragment.
 */
package com.zaldaria.fragments;

import com.zaldaria.widgets.zrclist.ZrcRefreshListener;

class ParentRefreshListener implements ZrcRefreshListener {
	
	final ClientFollowsFragment owner;
	
	ParentRefreshListener(ClientFollowsFragment owner) {
		this.owner = owner;
	}
	
	@Override
	public void onRefresh() {
		owner.refresh();
	}
}
