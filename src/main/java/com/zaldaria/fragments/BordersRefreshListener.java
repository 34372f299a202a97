/*
 * Forwards the list's pull-to-refresh start to the fragment's refresh(), which resets to page 1
 * and clears the list before loading.
 */
package com.zaldaria.fragments;

import com.zaldaria.widgets.zrclist.ZrcRefreshListener;

class BordersRefreshListener implements ZrcRefreshListener {
    final BordersListFragment owner;

    BordersRefreshListener(BordersListFragment owner) {

        this.owner = owner;
    }

    @Override
    public void onRefresh() {
        owner.refresh();
    }
}
