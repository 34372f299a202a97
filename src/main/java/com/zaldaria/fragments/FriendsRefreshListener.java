/*
 * Forwards the list's pull-to-refresh trigger to FriendsListFragment.refresh, which reloads page 1
 * and replaces the list.
 */
package com.zaldaria.fragments;

import com.zaldaria.widgets.zrclist.ZrcRefreshListener;

class FriendsRefreshListener implements ZrcRefreshListener {
	final FriendsListFragment fragment;

	FriendsRefreshListener(FriendsListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onRefresh() {
		fragment.refresh();
	}
}
