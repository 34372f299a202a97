/*
 * Updates the resend-code button from countdown messages. A positive what shows the activity's
 * current countdown in brackets, while zero or less re-enables the button and restores its text
 * and background.
 */
package com.zaldaria.activites;

import android.os.Handler;
import android.os.Message;

import com.zaldaria.R;

class RegistrCountdownHandler extends Handler {

	final RegistrActivity activity;

	RegistrCountdownHandler(RegistrActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what > 0) {
			// The text comes from activity.countdown, not from msg.what, so it shows the field's
			// value at the time the message is handled.
			activity.resendCodeButton.setText("（" + activity.countdown + "）");
		} else {
			activity.resendCodeButton.setClickable(true);
			activity.resendCodeButton.setEnabled(true);
			activity.resendCodeButton.setText(R.string.re_get_code);
			activity.resendCodeButton.setBackgroundResource(R.drawable.btn_selector_06);
		}
		super.handleMessage(msg);
	}

}
