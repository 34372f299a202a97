/*
 * Forwards the market list's pull-to-refresh event to refresh, which clears the rows and reloads
 * page one.
 */
package com.zaldaria.fragments;

import com.zaldaria.widgets.zrclist.ZrcRefreshListener;

class MarketRefreshListener implements ZrcRefreshListener {
	final MarketSearchFragment owner;

	MarketRefreshListener(MarketSearchFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onRefresh() {
		owner.refresh();
	}

}
