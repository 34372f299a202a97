/*
 * Opens SktNewsActivity for a tapped news row and passes the adapter's news item as the SKT_NEWS
 * extra.
 */
package com.zaldaria.activites;

import android.content.Intent;
import android.view.View;

import com.zaldaria.activites.web.SktNewsActivity;
import com.zaldaria.widgets.zrclist.ZrcItemClickListener;
import com.zaldaria.widgets.zrclist.ZrcListView;

class HomeNewsItemClick implements ZrcItemClickListener {

    final HomeNewsActivity activity;

    HomeNewsItemClick(HomeNewsActivity parent) {
        super();
        this.activity = parent;
    }

    @Override
    public void onItemClick(ZrcListView parent, View view, int position, long id) {
        // Position 0 is ignored and every other position is shifted down by one, so row 3 opens
        // adapter item 2. List position 0 has no adapter item here.
        if (position != 0) {
            Intent intent = new Intent(activity, SktNewsActivity.class);
            intent.putExtra("SKT_NEWS", activity.newsAdapter.getNews(position - 1));
            activity.startActivity(intent);
        }
    }

}
