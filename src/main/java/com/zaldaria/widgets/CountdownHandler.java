/*
 * Updates the retrieve-password popup's code button for each countdown message: while seconds
 * remain it shows the count in brackets, and at zero it re-enables the button with the retry label
 * and background.
 */
package com.zaldaria.widgets;

import android.os.Handler;
import android.os.Message;

import com.zaldaria.R;

class CountdownHandler extends Handler {
	final RetrievePasswordPopup popup;

	CountdownHandler(RetrievePasswordPopup popup) {
		this.popup = popup;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what > 0) {
			popup.getCodeButton.setText("（" + popup.secondsLeft + "）");
		} else {
			popup.getCodeButton.setClickable(true);
			popup.getCodeButton.setEnabled(true);
			popup.getCodeButton.setText(R.string.re_get_code);
			popup.getCodeButton.setBackgroundResource(R.drawable.btn_selector_06);
		}
		super.handleMessage(msg);
	}
}
