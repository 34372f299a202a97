/*
 * Forwards the list widget's refresh callback to the given ClientFollowsFragment by calling its
 * loadMore() each time a refresh starts.
 */
package com.zaldaria.fragments;

import com.zaldaria.widgets.zrclist.ZrcRefreshListener;

class ActivityRefreshListener implements ZrcRefreshListener {
    final ClientFollowsFragment activity;

    ActivityRefreshListener(ClientFollowsFragment activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.loadMore();
    }
}
