/*
 * Search button of the filter dialog. It searches with the dialog's input and closes the dialog,
 * but a null input leaves the dialog open and starts no search.
 */
package com.zaldaria.activites;

import android.view.View;

class SearchFriendFilterClick implements View.OnClickListener {
    final SearchFriendActivity activity;

    SearchFriendFilterClick(SearchFriendActivity searchFriendActivity) {
        this.activity = searchFriendActivity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        String keyword = this.activity.filterDialog.getInput();
        if (keyword != null) {
            this.activity.searchFriend(keyword);
            this.activity.filterDialog.dismiss();
        }
    }
}
