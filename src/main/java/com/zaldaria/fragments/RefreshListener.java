/*
 * Forwards the list widget's refresh callback to the fragment's refresh(), which resets to page 1
 * and reloads.
 */
package com.zaldaria.fragments;

import com.zaldaria.widgets.zrclist.ZrcRefreshListener;

class RefreshListener implements ZrcRefreshListener {

    final BusinessListFragment owner;

    RefreshListener(BusinessListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onRefresh() {
        owner.refresh();
    }
}
