/*
 * List listener that asks the friend search activity for more results each time the list signals
 * onRefresh, by calling loadMore.
 */
package com.zaldaria.activites;

import com.zaldaria.widgets.zrclist.ZrcRefreshListener;

class SearchFriendLoadMoreListener implements ZrcRefreshListener {
    final SearchFriendActivity activity;

    SearchFriendLoadMoreListener(SearchFriendActivity searchFriendActivity) {
        this.activity = searchFriendActivity;
    }

    @Override // com.zaldaria.widgets.zrclist.ZrcRefreshListener
    public void onRefresh() {
        this.activity.loadMore();
    }
}
