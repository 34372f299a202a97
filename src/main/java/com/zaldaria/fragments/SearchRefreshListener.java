/*
 * Relays the list widget's refresh callback to SearchListFragment.reload(), which clears the list
 * and requests page one.
 */
package com.zaldaria.fragments;

import com.zaldaria.widgets.zrclist.ZrcRefreshListener;

class SearchRefreshListener implements ZrcRefreshListener {
    final SearchListFragment fragment;

    SearchRefreshListener(SearchListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        fragment.reload();
    }
}
