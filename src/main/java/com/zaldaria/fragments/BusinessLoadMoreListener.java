package com.zaldaria.fragments;

/**
 * Load-more listener that asks for the next business page.
 */
class BusinessLoadMoreListener implements com.zaldaria.widgets.zrclist.ab {
		
	final BusinessListFragment2 fragment;
		
	BusinessLoadMoreListener (BusinessListFragment2 f) {
		this.fragment = f;
	}

	@Override
	public void a() {
		fragment.loadMore();
	}
}
