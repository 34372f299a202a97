/*
 * Backs a list view with search results: each row is a single TextView showing a result's title,
 * and a click on it opens that result's URL. setItems replaces the adapter's contents and triggers
 * a redraw, and getView reuses recycled rows. The cast to TextView assumes the root of the item
 * layout is a TextView.
 */
package com.zaldaria.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaldaria.R;

import java.util.ArrayList;

public class SearchResultAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private ArrayList items;

    Context context;

    public SearchResultAdapter(Context context) {
        this.context = context;

        inflater = LayoutInflater.from(context);
        items = new ArrayList();
    }

    public void setItems(ArrayList items) {
        // The adapter keeps its own list and refills it, so later changes to the caller's list do
        // not show until setItems is called again.
        this.items.clear();
        this.items.addAll(items);
        this.notifyDataSetChanged();
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int i) {
        return items.get(i);
    }

    /**
     * Ids are plain positions, so an id names a different result after setItems changes the order.
     */
    public long getItemId(int i) {
        return i;
    }

    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = inflater.inflate(R.layout.item_search, null);
        }

        TextView textView = (TextView) view;
        SearchResult result = (SearchResult) items.get(i);
        textView.setText(result.title);

        // A new listener is set on every bind, because a recycled row would otherwise still open
        // the result it showed before.
        view.setOnClickListener(new SearchResultClickListener(this, result));

        return view;
    }
}
