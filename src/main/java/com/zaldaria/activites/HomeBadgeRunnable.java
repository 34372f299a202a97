/*
 * Adds one to the home screen's unread badge for a new incoming item. If the message tab is
 * checked and a fragment is present, it also refreshes that fragment through onShow.
 */
package com.zaldaria.activites;

import android.view.View;

import com.zaldaria.R;

class HomeBadgeRunnable implements Runnable {

    final HomeActivity activity;

    HomeBadgeRunnable(HomeActivity parent) {
        this.activity = parent;
    }

    @Override
    public void run() {
        final int MAX_UNREAD_COUNT = 99;

        int unreadCount = 0;

        // A visible badge is incremented from its shown text and capped at 99, so 98 becomes 99
        // and 99 stays 99. A hidden badge is shown and set to 1.
        if (activity.messageCountView.getVisibility() == View.VISIBLE) {
            try {
                unreadCount = Integer.parseInt(activity.messageCountView.getText().toString()) + 1;
                if (unreadCount > MAX_UNREAD_COUNT)
                    unreadCount = MAX_UNREAD_COUNT;

                activity.messageCountView.setText(unreadCount + "");
            } catch (NumberFormatException ex) {
                // Non-numeric badge text is only printed, and the badge keeps its text.
                System.out.println(ex);
            }
        } else {
            activity.messageCountView.setVisibility(View.VISIBLE);
            activity.messageCountView.setText("1");
        }

        if (activity.tabGroup.getCheckedRadioButtonId() == R.id.tab_message
                && activity.currentFragment != null) {
            activity.currentFragment.onShow();
        }
    }

}
