package com.zaldaria.activites;

import android.os.Message;

/**
 * 编辑密码-验证码倒计时
 * 
 */
class EditPasswordCountdown implements Runnable {

    private final int type;

    final EditPasswordActivity activity;

    EditPasswordCountdown(EditPasswordActivity parent, int type) {
    
        this.activity = parent;
        this.type = type;
    }

    @Override
    public void run() {
        while (activity.countdown > 0) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException ex) {
                Thread.currentThread().interrupt();
            }

            activity.countdown--;

            Message msg = new Message();
            msg.what = activity.countdown;
            msg.arg1 = type;
            activity.handler.sendMessage(msg);
        }
    }

}
