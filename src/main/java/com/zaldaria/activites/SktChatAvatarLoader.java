/*
 * Chat avatar loader that fills a row's image view through the ImageLoader singleton. It picks the
 * icon from the type code it is given, and unknown types leave the view as it is.
 */
package com.zaldaria.activites;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zaldaria.im.AvatarLoader;
import com.zaldaria.model.UserInfo;

class SktChatAvatarLoader implements AvatarLoader {
    final SktChatActivity activity;

    SktChatAvatarLoader(SktChatActivity sktChatActivity) {
        this.activity = sktChatActivity;
    }

    @Override // com.zaldaria.im.AvatarLoader
    public void loadAvatar(int type, ImageView imageView) {
        // 0 shows the friend's avatar, 1 the current user's
        switch (type) {
            case 0:
                ImageLoader.getInstance().displayImage(this.activity.friend.userIcon, imageView);
                return;
            case 1:
                ImageLoader.getInstance().displayImage(UserInfo.getIcon(), imageView);
                return;
            default:
                return;
        }
    }
}
