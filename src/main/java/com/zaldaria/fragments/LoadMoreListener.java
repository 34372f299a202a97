/*
 * Forwards the list widget's load-more callback to the fragment's loadMore(), which advances the
 * page and requests it.
 */
package com.zaldaria.fragments;

import com.zaldaria.widgets.zrclist.ZrcRefreshListener;

class LoadMoreListener implements ZrcRefreshListener {

    final BusinessListFragment owner;

    LoadMoreListener(BusinessListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onRefresh() {
        owner.loadMore();
    }
}
