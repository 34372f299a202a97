/*
 * Per-row holder, stored as the row view's tag, that keeps the keyword text and delete button so
 * recycled rows skip findViewById.
 */
package com.zaldaria.activites;

import android.widget.ImageButton;
import android.widget.TextView;

class ShortcutSearchHistoryViewHolder {
    final ShortcutSearchHistoryAdapter adapter;
    ImageButton deleteButton;
    TextView keywordText;

    ShortcutSearchHistoryViewHolder(ShortcutSearchHistoryAdapter shortcutSearchHistoryAdapter) {
        this.adapter = shortcutSearchHistoryAdapter;
    }
}
