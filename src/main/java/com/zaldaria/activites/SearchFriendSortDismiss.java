/*
 * When the industry popup closes with a pick, labels the industry button and turns the pick into a
 * calling code. It then reloads the user list from page 1.
 */
package com.zaldaria.activites;

import android.widget.PopupWindow;

class SearchFriendSortDismiss implements PopupWindow.OnDismissListener {
    final SearchFriendActivity activity;

    SearchFriendSortDismiss(SearchFriendActivity searchFriendActivity) {
        this.activity = searchFriendActivity;
    }

    @Override // android.widget.PopupWindow.OnDismissListener
    public void onDismiss() {
        String text = this.activity.industryDialog.takeSelectedItem();
        int index = this.activity.industryDialog.takeSelectedIndex();
        // A null or empty item does nothing, so closing without a pick keeps the current filter
        // and list.
        if (text != null && !"".equals(text)) {
            this.activity.industryButton.setText(text);
            // Calling codes are one-based; -1 means no filter
            if (index != -1) {
                index++;
            }
            // Index 0 becomes code 1 and index 4 becomes code 5, while -1 stays -1.
            this.activity.callingCode = index;
            this.activity.listView.setSelection(0);
            this.activity.page = 1;
            this.activity.userAdapter.clearItems();
            this.activity.requestUsers(1, true);
        }
    }
}
