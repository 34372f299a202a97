/*
 * List adapter over the saved search keywords. setKeywords and clearKeywords replace or empty its
 * own list. getView binds each row to a keyword and gives the row one listener that reruns that
 * search and one that deletes it. A delete goes through removeFromAdapter, which removes every
 * equal entry. Once the list is empty, it shows the no-history header and drops the clear footer.
 */
package com.zaldaria.activites;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zaldaria.R;

import java.util.ArrayList;

class ShortcutSearchHistoryAdapter extends BaseAdapter {
    final ShortcutSearchActivity activity;
    /**
     * A raw ArrayList holding Strings; getKeyword, removeKeyword and getView cast each element.
     */
    private ArrayList keywords = new ArrayList();

    public ShortcutSearchHistoryAdapter(ShortcutSearchActivity shortcutSearchActivity) {
        this.activity = shortcutSearchActivity;
    }

    /**
     * Static entry point that lets the delete click reach the private removeKeyword.
     */
    static void removeFromAdapter(ShortcutSearchHistoryAdapter adapter, String keyword) {
        adapter.removeKeyword(keyword);
    }

    private void removeKeyword(String keyword) {
        // Walks from the end so that removing an entry doesn't shift entries still to be checked.
        // Every duplicate goes, so [a, b, a] minus a leaves [b].
        for (int i = this.keywords.size() - 1; i >= 0; i--) {
            if (((String) this.keywords.get(i)).equals(keyword)) {
                this.keywords.remove(i);
            }
        }
        notifyDataSetChanged();
        if (this.keywords.size() == 0) {
            // Any exception from the header or footer update is printed and otherwise ignored, and
            // the data change above stands.
            try {
                this.activity.historyHeaderText.setText(R.string.no_search_history);
                this.activity.historyList.removeFooterView(this.activity.clearHistoryView);
            } catch (Exception e) {
                System.out.println(e);
            }
        }
    }

    public String getKeyword(int position) {
        return (String) this.keywords.get(position);
    }

    public void clearKeywords() {
        this.keywords.clear();
        notifyDataSetChanged();
    }

    /**
     * Copies the elements into the adapter's own list, so later changes to the passed list don't
     * reach the adapter.
     */
    public void setKeywords(ArrayList keywords) {
        this.keywords.clear();
        this.keywords.addAll(keywords);
        notifyDataSetChanged();
    }

    @Override // android.widget.Adapter
    public int getCount() {
        return this.keywords.size();
    }

    @Override // android.widget.Adapter
    public Object getItem(int position) {
        return getKeyword(position);
    }

    @Override // android.widget.Adapter
    public long getItemId(int position) {
        // Ids are just the row positions.
        return position;
    }

    @Override // android.widget.Adapter
    public View getView(int position, View view, ViewGroup parent) {
        ShortcutSearchHistoryViewHolder holder;
        // Inflates a row only when no view is recycled. A recycled row carries its holder as its
        // tag.
        if (view == null) {
            holder = new ShortcutSearchHistoryViewHolder(this);
            view = this.activity.getLayoutInflater().inflate(R.layout.item_search_history, null);
            holder.keywordText = (TextView) view.findViewById(R.id.history_keyword);
            holder.deleteButton = (ImageButton) view.findViewById(R.id.history_keyword_del);
            view.setTag(holder);
        } else {
            holder = (ShortcutSearchHistoryViewHolder) view.getTag();
        }
        String keyword = (String) this.keywords.get(position);
        holder.keywordText.setText(keyword);
        // Listeners are set again on each bind because a recycled row may now show another
        // keyword. The row click captures the position, and the delete captures the keyword text.
        holder.keywordText.setOnClickListener(new ShortcutSearchHistoryItemClick(this, position));
        holder.deleteButton.setOnClickListener(new ShortcutSearchHistoryDeleteClick(this, keyword));
        return view;
    }
}
