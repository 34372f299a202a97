package com.zaldaria.activites;

import com.zaldaria.widgets.PageSelectedCallback;

class ShortcutSearchItemSelectListener implements PageSelectedCallback {
    final ShortcutSearchActivity activity;

    ShortcutSearchItemSelectListener(ShortcutSearchActivity shortcutSearchActivity) {
        this.activity = shortcutSearchActivity;
    }

    @Override // com.zaldaria.widgets.PageSelectedCallback
    public void onPageSelected(int page) {
        // The page is set first. The list is then reset and emptied so the chosen page replaces
        // the current results.
        this.activity.page = page;
        this.activity.resultList.setSelection(0);
        this.activity.resultList.resetLoadMore();
        this.activity.resultAdapter.clear();
        ShortcutSearchActivity.loadResults(this.activity, 0, true);
    }
}
