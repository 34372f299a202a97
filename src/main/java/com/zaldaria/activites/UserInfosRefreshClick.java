/*
 * Click listener that only calls the activity's sendFriendRequest and ignores the view passed in.
 */
package com.zaldaria.activites;

import android.view.View;

class UserInfosRefreshClick implements View.OnClickListener {
    final UserInfosActivity activity;

    UserInfosRefreshClick(UserInfosActivity userInfosActivity) {
        this.activity = userInfosActivity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        this.activity.sendFriendRequest();
    }
}
