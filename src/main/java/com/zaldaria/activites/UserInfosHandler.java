/*
 * Handler that hides the profile activity's progress indicator for every message it receives.
 */
package com.zaldaria.activites;

import android.os.Handler;
import android.os.Message;

class UserInfosHandler extends Handler {
    final UserInfosActivity activity;

    UserInfosHandler(UserInfosActivity userInfosActivity) {
        this.activity = userInfosActivity;
    }

    @Override // android.os.Handler
    public void handleMessage(Message msg) {
        this.activity.hideProgress();
    }
}
