/*
 * Edit button on the profile screen. It opens EditBasicInfoActivity and keeps the profile open, so
 * back returns to it.
 */
package com.zaldaria.activites;

import android.content.Intent;
import android.view.View;

class UserInfosEditClick implements View.OnClickListener {
    final UserInfosActivity activity;

    UserInfosEditClick(UserInfosActivity userInfosActivity) {
        this.activity = userInfosActivity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        this.activity.startActivity(new Intent(this.activity, EditBasicInfoActivity.class));
    }
}
