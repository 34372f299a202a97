/*
 * Routes the list's pull-to-refresh trigger to BusinessListFragment3.refresh, which restarts from
 * page 1 with request type 0.
 */
package com.zaldaria.fragments;

import com.zaldaria.widgets.zrclist.ZrcRefreshListener;

class BusinessRefreshListener2 implements ZrcRefreshListener {

	final BusinessListFragment3 fragment;

	BusinessRefreshListener2(BusinessListFragment3 fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onRefresh() {
		fragment.refresh();
	}

}
