/*
 * Counts the activity's countdown field down once per second on whichever thread runs it, and
 * sends each new value to the activity's handler as the what code.
 */
package com.zaldaria.activites;

import android.os.Message;

class WxImproveCountdownRunnable implements Runnable {
    final WxImproveActivity activity;

    WxImproveCountdownRunnable(WxImproveActivity a) {
        activity = a;
    }

    @Override
    public void run() {
        while (activity.countdown > 0) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt(); // 重新设置中断标志
            }
            // Starting from 60, the loop sends 59 down to 0, and the final 0 message is the one
            // that re-enables the button.
            activity.countdown--;
            // 倒计时
            Message msg = new Message();
            msg.what = activity.countdown;
            activity.handler.sendMessage(msg);// 通知修改界面
        }
    }
}
