package com.zaldaria.fragments;

import com.zaldaria.widgets.zrclist.ZrcRefreshListener;

class ClientLoadMoreListener2 implements ZrcRefreshListener {
	final ClientFollowListFragment owner;
	
    ClientLoadMoreListener2(ClientFollowListFragment clientSearchFragment) {
		this.owner = clientSearchFragment;
	}

	@Override
    public void onRefresh() {
        owner.loadNextPage();
    }
}
