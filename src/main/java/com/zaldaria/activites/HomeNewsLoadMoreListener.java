/*
 * Load-more callback for the news list. Each call forwards to the activity's loadMoreNews.
 */
package com.zaldaria.activites;

import com.zaldaria.widgets.zrclist.ZrcRefreshListener;

class HomeNewsLoadMoreListener implements ZrcRefreshListener {

    final HomeNewsActivity activity;

    HomeNewsLoadMoreListener(HomeNewsActivity parent) {
        super();
        this.activity = parent;
    }

    @Override
    public void onRefresh() {

        activity.loadMoreNews();
    }

}
