/*
 * Forwards the list's load-more event to BusinessListFragment2.loadMore, which requests the next
 * page.
 */
package com.zaldaria.fragments;

class BusinessLoadMoreListener implements com.zaldaria.widgets.zrclist.ZrcRefreshListener {
		
	final BusinessListFragment2 fragment;
		
	BusinessLoadMoreListener (BusinessListFragment2 f) {
		this.fragment = f;
	}

	@Override
	public void onRefresh() {
		fragment.loadMore();
	}
}
