/*
 * Forwards the list's load-more start to the fragment's loadMore(), which advances the page and
 * requests it.
 */
package com.zaldaria.fragments;

import com.zaldaria.widgets.zrclist.ZrcRefreshListener;

class BordersLoadMoreListener implements ZrcRefreshListener {
    final BordersListFragment owner;

    BordersLoadMoreListener(BordersListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onRefresh() {
        owner.loadMore();
    }
}
