/*
 * Forwards the list's load-more trigger to FriendsListFragment.loadNextPage, which requests the
 * next page and appends it.
 */
package com.zaldaria.fragments;

import com.zaldaria.widgets.zrclist.ZrcRefreshListener;

class FriendsLoadMoreListener implements ZrcRefreshListener {
    final FriendsListFragment fragment;

    FriendsLoadMoreListener(FriendsListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        fragment.loadNextPage();
    }
}
