/*
 * ZrcRefreshListener whose onRefresh only forwards to ProductListFragment.loadMore(), holding no
 * state.
 */
package com.zaldaria.fragments;

import com.zaldaria.widgets.zrclist.ZrcRefreshListener;

class ProductLoadMoreListener implements ZrcRefreshListener {
    final ProductListFragment owner;

    ProductLoadMoreListener(ProductListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onRefresh() {
        owner.loadMore();
    }
}
