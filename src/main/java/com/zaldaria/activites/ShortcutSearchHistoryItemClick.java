/*
 * Tap on a history row, which reruns that keyword as a search from the first page.
 */
package com.zaldaria.activites;

import android.view.View;

class ShortcutSearchHistoryItemClick implements View.OnClickListener {
    final ShortcutSearchHistoryAdapter adapter;
    private final int position;

    ShortcutSearchHistoryItemClick(ShortcutSearchHistoryAdapter shortcutSearchHistoryAdapter, int position) {
        this.adapter = shortcutSearchHistoryAdapter;
        this.position = position;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // The keyword is looked up by position at click time, and a null or empty keyword does
        // nothing.
        String keyword = this.adapter.activity.historyAdapter.getKeyword(this.position);
        if (keyword != null && !"".equals(keyword)) {
            // Keyword, search box, page, scroll position, load-more and results are all reset
            // before loadSearchResult(0, true), so results for the old keyword are not kept next
            // to the new ones.
            this.adapter.activity.keyword = keyword;
            this.adapter.activity.searchEdit.setText(keyword);
            this.adapter.activity.page = 1;
            this.adapter.activity.resultList.setSelection(0);
            this.adapter.activity.resultList.stopLoadMore();
            this.adapter.activity.resultAdapter.clear();
            this.adapter.activity.loadSearchResult(0, true);
        }
    }
}
