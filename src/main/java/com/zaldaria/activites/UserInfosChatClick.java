/*
 * Chat button on a user profile. It starts SktChatActivity with the viewed user passed as the
 * Friend_Extra extra, leaving the profile open underneath.
 */
package com.zaldaria.activites;

import android.content.Intent;
import android.view.View;

class UserInfosChatClick implements View.OnClickListener {
    final UserInfosActivity activity;

    UserInfosChatClick(UserInfosActivity userInfosActivity) {
        this.activity = userInfosActivity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        Intent chatIntent = new Intent(this.activity, SktChatActivity.class);
        chatIntent.putExtra("Friend_Extra", this.activity.friendUser);
        this.activity.startActivity(chatIntent);
    }
}
