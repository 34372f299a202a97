/*
 * When a popup on the user info screen closes, hides the mask view and then calls requestUserTags
 * with the user id from UserInfo.
 */
package com.zaldaria.activites;

import android.view.View;
import android.widget.PopupWindow;

import com.zaldaria.model.UserInfo;

class UserInfosDismissRefreshListener implements PopupWindow.OnDismissListener {
    final UserInfosActivity activity;

    UserInfosDismissRefreshListener(UserInfosActivity a) {
        activity = a;
    }

    @Override
    public void onDismiss() {
        // 刷新标签信息
        activity.maskView.setVisibility(View.GONE);
        activity.requestUserTags(UserInfo.getUserId());
    }

}
