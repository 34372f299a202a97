/*
 * Handles messages on the looper it was created on. For what 1001 it asks JPush to set the alias
 * carried in obj, with no tags, and reports the result to the shared AliasCallback; other messages
 * are ignored.
 */
package com.zaldaria.util;

import android.os.Handler;
import android.os.Message;

import cn.jpush.android.api.JPushInterface;

import com.zaldaria.application.SoukeApplication;

class AliasHandler extends Handler {
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        switch (msg.what) {
            case 1001:
                JPushInterface.setAliasAndTags(SoukeApplication.getInstance().getApplicationContext(), (String)msg.obj, null,JPushAliasManager.aliasCallback);
                break;
            default:
                break;
        }
    }
}
