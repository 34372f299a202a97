/*
 * Forwards the list's pull-to-refresh event to RewardListFragment.resetAndRefresh, which reloads
 * from page one.
 */
package com.zaldaria.fragments;

class RewardRefreshListener implements com.zaldaria.widgets.zrclist.ZrcRefreshListener {
	
	final RewardListFragment fragment;
		
	RewardRefreshListener (RewardListFragment f) {
		this.fragment = f;
	}

	@Override
	public void onRefresh() {
		fragment.resetAndRefresh();
	}

}
