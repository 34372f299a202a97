/*
 * Forwards ZrcRefreshListener callbacks to loadMore on the owning search fragment; the refresh
 * path uses the same interface.
 */
package com.zaldaria.fragments;

import com.zaldaria.widgets.zrclist.ZrcRefreshListener;

class PageLoadMoreListener implements ZrcRefreshListener {
	final ClientSearchFragment owner;
	
    PageLoadMoreListener(ClientSearchFragment clientSearchFragment) {
		this.owner = clientSearchFragment;
	}

	@Override
    public void onRefresh() {
        owner.loadMore();
    }
}
