/*
 * ZrcRefreshListener whose onRefresh only forwards to ProductListFragment.refresh(), holding no
 * state.
 */
package com.zaldaria.fragments;

import com.zaldaria.widgets.zrclist.ZrcRefreshListener;

class ProductRefreshListener implements ZrcRefreshListener {
    final ProductListFragment owner;

    ProductRefreshListener(ProductListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onRefresh() {
        owner.refresh();
    }
}
