/*
 * Receiving side of the password-screen countdown. Messages from EditPasswordCountdown carry the
 * seconds left in what and the button in arg1: 0 for phone, 1 for email.
 */
package com.zaldaria.activites;

import android.os.Handler;
import android.os.Message;

import com.zaldaria.R;

/**
 * 编辑密码处理器
 * 
 * @功能: 验证码倒计时
 * @设计: 继承handler 重写handleMessage 按arg1区分按钮类型
 */
class EditPasswordHandler extends Handler {

    final EditPasswordActivity activity;

    EditPasswordHandler(EditPasswordActivity parent) {
      
        this.activity = parent;
    }

    @Override
    public void handleMessage(Message msg) {
        // While time remains, the button text becomes the count in full-width brackets, so what=12
        // gives （12）.
        if (msg.what > 0) {
            if (msg.arg1 == 0) {
                activity.getPhoneCodeButton.setText("（" + msg.what + "）");
            } else if (msg.arg1 == 1) {
                activity.getEmailCodeButton.setText("（" + msg.what + "）");
            }
        } else {
            // At zero the button is made clickable and enabled, its text is reset to the
            // re-get-code string and its background to btn_selector_06. In both branches, arg1
            // values other than 0 or 1 change nothing.
            if (msg.arg1 == 0) {
                activity.getPhoneCodeButton.setClickable(true);
                activity.getPhoneCodeButton.setEnabled(true);
                activity.getPhoneCodeButton.setText(R.string.re_get_code);
                activity.getPhoneCodeButton.setBackgroundResource(R.drawable.btn_selector_06);
            } else if (msg.arg1 == 1) {
                activity.getEmailCodeButton.setClickable(true);
                activity.getEmailCodeButton.setEnabled(true);
                activity.getEmailCodeButton.setText(R.string.re_get_code);
                activity.getEmailCodeButton.setBackgroundResource(R.drawable.btn_selector_06);
            }
        }
        super.handleMessage(msg);
    }

}
