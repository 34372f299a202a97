/*
 * Forwards ZrcRefreshListener callbacks to refresh on the owning search fragment; the same
 * interface serves load-more, so the call made here is what tells the two apart.
 */
package com.zaldaria.fragments;

import com.zaldaria.widgets.zrclist.ZrcRefreshListener;

class PageRefreshListener implements ZrcRefreshListener {
	final ClientSearchFragment owner;
    
    PageRefreshListener(ClientSearchFragment clientSearchFragment) {
		this.owner = clientSearchFragment;
	}

	@Override
    public void onRefresh() {
        owner.refresh();
    }
}
