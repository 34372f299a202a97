/*
 * Load-more listener for the search results list. Each signal from the list calls the activity's
 * loadPage.
 */
package com.zaldaria.activites;

import com.zaldaria.widgets.zrclist.ZrcRefreshListener;

class SearchResultsLoadMoreListener implements ZrcRefreshListener {
    final SearchResultsActivity activity;

    SearchResultsLoadMoreListener(SearchResultsActivity activity) {
        this.activity = activity;
    }

    @Override // com.zaldaria.widgets.zrclist.ZrcRefreshListener
    public void onRefresh() {
        this.activity.loadPage();
    }
}
