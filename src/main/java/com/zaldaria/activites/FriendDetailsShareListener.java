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
        String audioUrl = "http://m.app.example/myInformation/mycard.php?uid=" + activity.friend.userId;
        String title = activity.friend.name;
        String description = activity.friend.content;
        String imageUrl = activity.friend.icon;
        String appName = activity.getString(R.string.app_name) + "YOUR_QQ_APP_ID";

        switch (flag) {
            case -1: // qq
                activity.tencentApi.share(activity, activity.shareDialog.buildQqParams(audioUrl,
                        title, description, imageUrl, appName), activity.shareHelper);
                break;
            case -2: // qzone
                activity.tencentApi.share(activity, activity.shareDialog.buildQzoneParams(audioUrl,
                        title, description, imageUrl, appName), activity.shareHelper);
                break;
            default:
                break;
        }
    }

}
