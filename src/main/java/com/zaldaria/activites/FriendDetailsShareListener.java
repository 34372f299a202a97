/*
 * Share callback for the friend-details screen. It builds a share link from the friend's id and
 * takes the title, description and icon from the friend record. It then passes them to the Tencent
 * API for QQ or Qzone.
 */
package com.zaldaria.activites;

import com.zaldaria.R;
import com.zaldaria.widgets.TencentShareListener;

class FriendDetailsShareListener implements TencentShareListener {

    final FriendDetailsActivity activity;

    FriendDetailsShareListener(FriendDetailsActivity parent) {
        super();
        this.activity = parent;
    }

    @Override
    public void onTencentShare(int flag) {
        // The friend's friendId is appended as the uid query parameter of the shared link.
        String audioUrl = "http://m.app.example/myInformation/mycard.php?uid=" + activity.friend.friendId;
        String title = activity.friend.nickname;
        String description = activity.friend.callingName;
        String imageUrl = activity.friend.userIcon;
        String appName = activity.getString(R.string.app_name) + "YOUR_QQ_APP_ID";

        // Flag -1 shares to QQ and -2 to Qzone, and any other flag does nothing. Both calls build
        // their bundle through shareDialog and pass shareHelper as the callback.
        switch (flag) {
            case -1: // qq
                activity.tencentApi.shareToQQ(activity, activity.shareDialog.buildQqBundle(audioUrl,
                        imageUrl, title, description, appName), activity.shareHelper);
                break;
            case -2: // qzone
                activity.tencentApi.shareToQzone(activity, activity.shareDialog.buildQzoneBundle(audioUrl,
                        imageUrl, title, description, appName), activity.shareHelper);
                break;
            default:
                break;
        }
    }

}
