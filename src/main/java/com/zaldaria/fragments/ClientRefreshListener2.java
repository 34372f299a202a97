package com.zaldaria.fragments;

import com.zaldaria.widgets.zrclist.ZrcRefreshListener;

class ClientRefreshListener2 implements ZrcRefreshListener {
	final ClientFollowListFragment owner;
    
    ClientRefreshListener2(ClientFollowListFragment owner) {
		this.owner = owner;
	}

	@Override
    public void onRefresh() {
        owner.reloadFirstPage();
    }
}
