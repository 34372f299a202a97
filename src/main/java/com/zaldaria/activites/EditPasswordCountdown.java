/*
 * Counts down from the activity's countdown value, one decrement per second. Each remaining count
 * is sent to the activity's handler with the button type in arg1.
 */
package com.zaldaria.activites;

import android.os.Message;

/**
 * 编辑密码-验证码倒计时
 * 
 */
class EditPasswordCountdown implements Runnable {

    private final int type;

    /** 每个按钮各自计数，手机和邮箱倒计时互不影响 */
    private int count;

    final EditPasswordActivity activity;

    EditPasswordCountdown(EditPasswordActivity parent, int type) {
    
        this.activity = parent;
        this.type = type;
        this.count = parent.countdown;
    }

    @Override
    public void run() {
        while (count > 0) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException ex) {
                // The loop goes on after an interrupt, and later sleeps then throw at once, so the
                // rest of the count is sent without waiting.
                Thread.currentThread().interrupt();
            }

            count--;

            Message msg = new Message();
            // Starting at 60, the messages carry 59 down to 0. The 0 message makes the handler
            // re-enable the button.
            msg.what = count;
            msg.arg1 = type;
            activity.handler.sendMessage(msg);
        }
    }

}
