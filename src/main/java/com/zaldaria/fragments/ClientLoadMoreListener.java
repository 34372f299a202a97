package com.zaldaria.fragments;

import com.zaldaria.widgets.zrclist.ZrcRefreshListener;

class ClientLoadMoreListener implements ZrcRefreshListener {
    final ProductListFragment owner;

    ClientLoadMoreListener(ProductListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onRefresh() {
        owner.loadMore();
    }
}
