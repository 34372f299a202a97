/*
 * Hides the user info screen's mask view when a popup closes; unlike the refresh variant, it
 * requests no tag data.
 */
package com.zaldaria.activites;

import android.view.View;
import android.widget.PopupWindow;

class UserInfosPopupDismissListener implements PopupWindow.OnDismissListener {
    final UserInfosActivity activity;

    UserInfosPopupDismissListener(UserInfosActivity a) {
        activity = a;
    }

    @Override
    public void onDismiss() {
        activity.maskView.setVisibility(View.GONE);
    }

}
