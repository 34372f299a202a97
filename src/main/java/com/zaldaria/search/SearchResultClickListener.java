/*
 * Click handler that starts SearchActivity with the clicked result's URL in the "Sogou_Search_URL"
 * extra. It uses the adapter's context, since the listener holds no context of its own.
 */
package com.zaldaria.search;

import android.content.Intent;
import android.view.View;

import com.zaldaria.activites.web.SearchActivity;

class SearchResultClickListener implements View.OnClickListener {
    final SearchResultAdapter adapter;
    private final SearchResult result;

    SearchResultClickListener(SearchResultAdapter myAdapter, SearchResult searchResult) {
        this.adapter = myAdapter;
        this.result = searchResult;
    }

    public void onClick(View view) {
        Intent intent = new Intent(adapter.context, SearchActivity.class);
        intent.putExtra("Sogou_Search_URL", result.url);
        adapter.context.startActivity(intent);
    }
}
