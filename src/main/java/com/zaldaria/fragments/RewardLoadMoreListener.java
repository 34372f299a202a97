/*
 * Forwards the list's load-more event to RewardListFragment.loadMore, which requests the next
 * page.
 */
package com.zaldaria.fragments;

class RewardLoadMoreListener implements com.zaldaria.widgets.zrclist.ZrcRefreshListener {
	
	final RewardListFragment fragment;
		
	RewardLoadMoreListener (RewardListFragment f) {
		this.fragment = f;
	}

	@Override
	public void onRefresh() {
		fragment.loadMore();
	}
}
