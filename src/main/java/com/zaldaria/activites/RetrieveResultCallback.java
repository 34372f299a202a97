/*
 * Verification code listener that passes each code it receives to the retrieve activity's code
 * dialog through setVerificationCode.
 */
package com.zaldaria.activites;

import com.zaldaria.receivers.VerificationCodeListener;

class RetrieveResultCallback implements VerificationCodeListener {
    final RetrieveActivity activity;

    RetrieveResultCallback(RetrieveActivity retrieveActivity) {
        this.activity = retrieveActivity;
    }

    @Override // com.zaldaria.receivers.VerificationCodeListener
    public void onCodeReceived(String code) {
        this.activity.codeDialog.setVerificationCode(code);
    }
}
