/*
 * Shares a user card to QQ or Qzone through the activity's Tencent auth object. With no friend
 * user set, the card link, icon, nickname and industry come from UserInfo. Otherwise the link uses
 * the friend's id, and the friend's icon, nickname and calling name fill the image, title and
 * summary. The activity's share listener receives the result in both cases.
 */
package com.zaldaria.activites;

import com.zaldaria.R;
import com.zaldaria.model.UserInfo;
import com.zaldaria.widgets.TencentShareListener;

class UserInfosShareListener implements TencentShareListener {

    final UserInfosActivity activity;

    UserInfosShareListener(UserInfosActivity a) {
        activity = a;
    }

    @Override
    public void onTencentShare(int shareTo) {
        String cardUrl = null;
        String cardIcon = null;
        String cardNick = null;
        String cardIndustry = null;
        // For example, friendId 15 gives a link ending in "mycard.php?uid=15", with that friend's
        // nickname as the title.
        if (activity.friendUser == null) {
            cardUrl = "http://m.app.example/myInformation/mycard.php?uid=" + UserInfo.getUserId();
            cardIcon = UserInfo.getIcon();
            cardNick = UserInfo.getNick();
            cardIndustry = UserInfo.getIndustry();
        } else {
            cardUrl = "http://m.app.example/myInformation/mycard.php?uid=" + activity.friendUser.friendId;
            cardIcon = activity.friendUser.userIcon;
            cardNick = activity.friendUser.nickname;
            cardIndustry = activity.friendUser.callingName;
        }
        final String qqAppName = activity.getString(R.string.app_name) + "YOUR_QQ_APP_ID";
        // -1 sends QQ share params and -2 sends Qzone params; any other value shares nothing.
        switch (shareTo) {
            case -1:
                activity.tencentAuth.shareToQQ(activity, activity.sharePopup.buildQqBundle(
                        cardUrl,
                        cardIcon,
                        cardNick,
                        cardIndustry,
                        qqAppName), activity.shareListener);
                break;
            case -2:
                activity.tencentAuth.shareToQzone(activity, activity.sharePopup.buildQzoneBundle(
                        cardUrl,
                        cardIcon,
                        cardNick,
                        cardIndustry,
                        qqAppName), activity.shareListener);
                break;

        }
    }

}
