/*
 * Callback that receives the six-character code SmsReceiver extracts from an SMS.
 */
package com.zaldaria.receivers;

public interface VerificationCodeListener {
    public void onCodeReceived(String code);
}
