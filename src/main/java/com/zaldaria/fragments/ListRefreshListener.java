/*
 * Forwards the list view's pull-to-refresh event to the client fragment's refresh, which reloads
 * from page one.
 */
package com.zaldaria.fragments;

import com.zaldaria.widgets.zrclist.ZrcRefreshListener;

class ListRefreshListener implements ZrcRefreshListener {
	final ClientBusinessFragment owner;

	ListRefreshListener(ClientBusinessFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onRefresh() {
		owner.refresh();
	}

}
