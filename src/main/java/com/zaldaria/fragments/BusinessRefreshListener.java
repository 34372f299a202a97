/*
 * Forwards the list's pull-to-refresh event to BusinessListFragment2.resetAndRefresh, which
 * reloads from page one.
 */
package com.zaldaria.fragments;

class BusinessRefreshListener implements com.zaldaria.widgets.zrclist.ZrcRefreshListener {
	
	final BusinessListFragment2 fragment;
		
	BusinessRefreshListener (BusinessListFragment2 f) {
		this.fragment = f;
	}

	@Override
	public void onRefresh() {
		fragment.resetAndRefresh();
	}

}
