/*
 * Clear-all for search history. It empties the stored keywords and the adapter, removes the clear
 * footer from the list and shows the no-history header.
 */
package com.zaldaria.activites;

import android.view.View;

import com.zaldaria.R;

class ShortcutSearchClearClick implements View.OnClickListener {
    final ShortcutSearchActivity activity;

    ShortcutSearchClearClick(ShortcutSearchActivity shortcutSearchActivity) {
        this.activity = shortcutSearchActivity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        this.activity.historyStore.clearKeywords();
        this.activity.historyAdapter.clearKeywords();
        // Removing the footer too keeps the clear button from showing under an empty history list.
        this.activity.historyList.removeFooterView(this.activity.clearHistoryView);
        this.activity.historyHeaderText.setText(R.string.no_search_history);
    }
}
