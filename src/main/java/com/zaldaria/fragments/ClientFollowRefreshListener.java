/*
 * ZrcRefreshListener with no state of its own; each onRefresh only forwards to
 * ClientFollowListFragment.reloadFirstPage().
 */
package com.zaldaria.fragments;

import com.zaldaria.widgets.zrclist.ZrcRefreshListener;

class ClientFollowRefreshListener implements ZrcRefreshListener {
	final ClientFollowListFragment owner;
    
    ClientFollowRefreshListener(ClientFollowListFragment owner) {
		this.owner = owner;
	}

	@Override
    public void onRefresh() {
        owner.reloadFirstPage();
    }
}
