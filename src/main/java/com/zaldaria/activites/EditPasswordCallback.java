/*
 * Connects a VerificationCodeListener to the password screen. Each received code is written
 * straight into the phone code input and replaces any text there.
 */
package com.zaldaria.activites;

import com.zaldaria.receivers.VerificationCodeListener;

/**
 * 编辑密码验证码回调
 * 
 * @说明 将收到的验证码填入输入框
 */
class EditPasswordCallback implements VerificationCodeListener {

    final EditPasswordActivity activity;

    EditPasswordCallback(EditPasswordActivity parent) {
      
        this.activity = parent;
    }

    @Override
    public void onCodeReceived(String code) {
  
        activity.phoneCodeInput.setText(code);
    }

}
