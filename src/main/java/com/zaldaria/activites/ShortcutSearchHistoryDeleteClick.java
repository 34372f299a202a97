/*
 * Delete button of one history row. It removes the keyword from historyStore first, then from the
 * adapter, which also updates the empty-state header.
 */
package com.zaldaria.activites;

import android.view.View;

class ShortcutSearchHistoryDeleteClick implements View.OnClickListener {
    final ShortcutSearchHistoryAdapter adapter;
    private final String keyword;

    ShortcutSearchHistoryDeleteClick(ShortcutSearchHistoryAdapter shortcutSearchHistoryAdapter, String keyword) {
        this.adapter = shortcutSearchHistoryAdapter;
        this.keyword = keyword;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        this.adapter.activity.historyStore.deleteKeyword(this.keyword);
        ShortcutSearchHistoryAdapter.removeFromAdapter(this.adapter, this.keyword);
    }
}
