/*
 * Scans incoming SMS broadcasts for a verification code and passes it to a registered
 * VerificationCodeListener. A body qualifies only if it contains both marker strings. The six
 * characters right after the code marker are then delivered as the code, and bodies too short to
 * hold them are ignored.
 */
package com.zaldaria.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

public class SmsReceiver extends BroadcastReceiver {

    private VerificationCodeListener listener;

    public void setListener(VerificationCodeListener listener){
        this.listener = listener;
    }

    public SmsReceiver(){

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        if(bundle != null){
            // Each PDU in the pdus extra is decoded and checked on its own.
            Object[] pdus = (Object[])bundle.get("pdus");
            for(Object pdu : pdus){
                SmsMessage sms = SmsMessage.createFromPdu((byte[]) pdu);
                System.out.println("number:" + sms.getOriginatingAddress()+"   body:" +sms.getDisplayMessageBody()+"  time:"+sms.getTimestampMillis());
                String msgBody = sms.getDisplayMessageBody();
                int is1 = msgBody.indexOf("样例应用");
                int is2 = msgBody.indexOf("验证码是");
                // Six characters must follow the code marker. For example, if the four-character
                // marker starts at index 16, the body needs at least 26 characters and the code is
                // characters 20 to 25.
                if(is1>=0&&is2>=0&&is2+"验证码是".length()+6<=msgBody.length()){
                    int is3 = msgBody.indexOf("验证码是")+"验证码是".length();
                    // The six characters are taken as they are, with no check that they are
                    // digits.
                    String verificationcode = msgBody.substring(is3,is3+6);
                    // A code found before a listener is set is dropped.
                    if(listener!=null) {
                        listener.onCodeReceived(verificationcode);
                    }
                }
            }
        }
    }
}
