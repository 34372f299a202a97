/*
 * Routes the list's load-more trigger to BusinessListFragment3.loadMore, which advances the page
 * and requests type 1.
 */
package com.zaldaria.fragments;

import com.zaldaria.widgets.zrclist.ZrcRefreshListener;

class BusinessLoadMoreListener2 implements ZrcRefreshListener {

	final BusinessListFragment3 fragment;

	BusinessLoadMoreListener2(BusinessListFragment3 fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onRefresh() {
		fragment.loadMore();
	}
	
}
