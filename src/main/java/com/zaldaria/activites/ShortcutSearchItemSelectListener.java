/*
 * Page picker callback for shortcut search. It stores the chosen page, scrolls to the top, stops
 * load-more and empties the results. It then reloads them with loadSearchResult(0, true).
 */
package com.zaldaria.activites;

import com.zaldaria.widgets.PageSelectedCallback;

class ShortcutSearchItemSelectListener implements PageSelectedCallback {
    final ShortcutSearchActivity activity;

    ShortcutSearchItemSelectListener(ShortcutSearchActivity shortcutSearchActivity) {
        this.activity = shortcutSearchActivity;
    }

    @Override // com.zaldaria.widgets.PageSelectedCallback
    public void onPageSelected(int page) {
        this.activity.page = page;
        this.activity.resultList.setSelection(0);
        this.activity.resultList.stopLoadMore();
        this.activity.resultAdapter.clear();
        this.activity.loadSearchResult(0, true);
    }
}
