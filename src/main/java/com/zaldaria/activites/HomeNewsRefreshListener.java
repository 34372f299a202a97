/*
 * Pull-to-refresh callback for the news list. Each refresh request is forwarded to the activity's
 * refreshNews.
 */
package com.zaldaria.activites;

import com.zaldaria.widgets.zrclist.ZrcRefreshListener;

class HomeNewsRefreshListener implements ZrcRefreshListener {

    final HomeNewsActivity activity;

    HomeNewsRefreshListener(HomeNewsActivity parent) {
        super();
        this.activity = parent;
    }

    @Override
    public void onRefresh() {

        activity.refreshNews();
    }

}
