/*
 * Pull-to-refresh listener for the friend search list. Each refresh signal calls the activity's
 * refresh method.
 */
package com.zaldaria.activites;

import com.zaldaria.widgets.zrclist.ZrcRefreshListener;

class SearchFriendRefreshListener implements ZrcRefreshListener {
    final SearchFriendActivity activity;

    SearchFriendRefreshListener(SearchFriendActivity searchFriendActivity) {
        this.activity = searchFriendActivity;
    }

    @Override // com.zaldaria.widgets.zrclist.ZrcRefreshListener
    public void onRefresh() {
        this.activity.refresh();
    }
}
