/*
 * Forwards the market list's load-more event to loadMore, which requests the next page with the
 * committed filters.
 */
package com.zaldaria.fragments;

import com.zaldaria.widgets.zrclist.ZrcRefreshListener;

class MarketLoadMoreListener implements ZrcRefreshListener {

	final MarketSearchFragment owner;

	MarketLoadMoreListener(MarketSearchFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onRefresh() {
		owner.loadMore();

	}

}
