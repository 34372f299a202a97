/*
 * Forwards the list view's load-more event to the client fragment's loadMore, which fetches the
 * next page.
 */
package com.zaldaria.fragments;

import com.zaldaria.widgets.zrclist.ZrcRefreshListener;

class ListLoadMoreListener implements ZrcRefreshListener {

	final ClientBusinessFragment owner;

	ListLoadMoreListener(ClientBusinessFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onRefresh() {
		owner.loadMore();

	}

}
