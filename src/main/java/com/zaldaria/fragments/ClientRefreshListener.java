package com.zaldaria.fragments;

import com.zaldaria.widgets.zrclist.ZrcRefreshListener;

class ClientRefreshListener implements ZrcRefreshListener {
    final ProductListFragment owner;

    ClientRefreshListener(ProductListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onRefresh() {
        owner.refresh();
    }
}
