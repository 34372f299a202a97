/*
 * Updates the resend button from countdown messages. A positive what shows the activity's
 * countdown in full-width parentheses. Zero or less makes the button clickable and enabled again
 * and restores its retry text and selector background.
 */
package com.zaldaria.activites;

import android.os.Handler;
import android.os.Message;

import com.zaldaria.R;

class WxImproveCountdownHandler extends Handler {
    final WxImproveActivity activity;

    WxImproveCountdownHandler(WxImproveActivity a) {
        activity = a;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what > 0) {
            // 还在计时中
            activity.resendButton.setText("（" + activity.countdown + "）");
        } else {
            // 倒计时结束
            activity.resendButton.setClickable(true);
            activity.resendButton.setEnabled(true);
            activity.resendButton.setText(R.string.re_get_code);
            activity.resendButton.setBackgroundResource(R.drawable.btn_selector_04);
        }
        super.handleMessage(msg);
    }
}
