/*
 * Relays the list widget's pull-to-refresh callback to NewsListFragment.loadNews(), which sends
 * the news request again.
 */
package com.zaldaria.fragments;

import com.zaldaria.widgets.zrclist.ZrcRefreshListener;

class NewsRefreshListener implements ZrcRefreshListener {
    final NewsListFragment fragment;

    NewsRefreshListener(NewsListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        fragment.loadNews();
    }
}
