/*
 * Page picker callback that jumps the result list to the chosen page. It sets loadMode to 2 and
 * stores the page number, then scrolls to the top and calls the list's refresh.
 */
package com.zaldaria.activites;

import com.zaldaria.widgets.PageSelectedCallback;

class SearchResultsItemSelectListener implements PageSelectedCallback {
    final SearchResultsActivity activity;

    SearchResultsItemSelectListener(SearchResultsActivity searchResultsActivity) {
        this.activity = searchResultsActivity;
    }

    @Override // com.zaldaria.widgets.PageSelectedCallback
    public void onPageSelected(int page) {
        this.activity.loadMode = 2;
        this.activity.page = page;
        this.activity.resultList.setSelection(0);
        this.activity.resultList.refresh();
    }
}
