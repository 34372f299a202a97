/*
 * Forwards the list's refresh event to ClientChoosePopup, so each refresh runs the popup's
 * loadMore.
 */
package com.zaldaria.widgets;

import com.zaldaria.widgets.zrclist.ZrcRefreshListener;

class PullRefreshListener implements ZrcRefreshListener {

	final ClientChoosePopup owner;

	PullRefreshListener(ClientChoosePopup owner) {
		this.owner = owner;
	}

	@Override
	public void onRefresh() {
		owner.loadMore();
	}

}
