/*
 * ZrcRefreshListener with no state of its own; each onRefresh only forwards to
 * ClientFollowListFragment.loadNextPage().
 */
package com.zaldaria.fragments;

import com.zaldaria.widgets.zrclist.ZrcRefreshListener;

class ClientFollowLoadMoreListener implements ZrcRefreshListener {
	final ClientFollowListFragment owner;
	
    ClientFollowLoadMoreListener(ClientFollowListFragment owner) {
		this.owner = owner;
	}

	@Override
    public void onRefresh() {
        owner.loadNextPage();
    }
}
