/*
 * Relays the list widget's load-more callback to SearchListFragment.loadMore(), which requests the
 * next page in mode 1.
 */
package com.zaldaria.fragments;

import com.zaldaria.widgets.zrclist.ZrcRefreshListener;

class SearchLoadMoreListener implements ZrcRefreshListener {
    final SearchListFragment fragment;

    SearchLoadMoreListener(SearchListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        fragment.loadMore();
    }
}
