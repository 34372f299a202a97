/*
 * Load-more listener for the shortcut search results. Every signal from the list calls the
 * activity's loadNextPage.
 */
package com.zaldaria.activites;

import com.zaldaria.widgets.zrclist.ZrcRefreshListener;

class ShortcutSearchLoadMoreListener implements ZrcRefreshListener {
    final ShortcutSearchActivity activity;

    ShortcutSearchLoadMoreListener(ShortcutSearchActivity shortcutSearchActivity) {
        this.activity = shortcutSearchActivity;
    }

    @Override // com.zaldaria.widgets.zrclist.ZrcRefreshListener
    public void onRefresh() {
        this.activity.loadNextPage();
    }
}
