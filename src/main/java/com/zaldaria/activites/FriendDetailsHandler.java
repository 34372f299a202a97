/*
 * Any message, whatever its what or arg values, makes the friend-details activity hide its
 * progress indicator. The message content is never read.
 */
package com.zaldaria.activites;

import android.os.Handler;
import android.os.Message;

/**
 * 好友详情处理器
 * 
 * @说明 收到消息时隐藏进度框
 */
class FriendDetailsHandler extends Handler {

    final FriendDetailsActivity activity;

    FriendDetailsHandler(FriendDetailsActivity parent) {
      
        this.activity = parent;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.hideProgress();
    }

}
