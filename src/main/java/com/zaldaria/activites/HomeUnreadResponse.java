/*
 * Handles the unread-news reply. It adds the reply's count to the unread chat messages stored for
 * the current user and shows the total on the home badge.
 */
package com.zaldaria.activites;

import org.json.JSONObject;

import android.view.View;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.zaldaria.model.UserInfo;

class HomeUnreadResponse extends AsyncHttpResponseHandler {

    final HomeActivity activity;

    HomeUnreadResponse(HomeActivity parent) {
        super();
        this.activity = parent;
    }

    @Override
    public void onSuccess(int statusCode, String content) {
        final int MAX_UNREAD_COUNT = 99;

        System.out.println(statusCode + "::::" + content);
        try {
            JSONObject data = new JSONObject(content);

            if (data != null) {
                int unreadMessageCount = activity.messageManager.countUnread(UserInfo
                        .getUserId());
                // optInt returns 0 when count is missing or not numeric, and then only local
                // messages are counted.
                int unreadNewsCount = data.optInt("count");

                int count = unreadMessageCount + unreadNewsCount;

                // A zero total hides the badge with INVISIBLE, which keeps its space. Otherwise
                // the total is capped at 99, so 40 messages plus 70 news shows 99.
                if (count == 0) {
                    activity.messageCountView.setVisibility(View.INVISIBLE);
                } else {
                    if (count > MAX_UNREAD_COUNT)
                        count = MAX_UNREAD_COUNT;

                    activity.messageCountView.setText(count + "");
                    activity.messageCountView.setVisibility(View.VISIBLE);
                }
            }

        } catch (Exception e) {
            // Any parse or database error is only printed, and the badge keeps its previous state.
            System.out.println(e);
        }
    }

}
