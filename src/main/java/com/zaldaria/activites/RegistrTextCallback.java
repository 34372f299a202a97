/*
 * Puts a code delivered through VerificationCodeListener into the activity's code input field.
 */
package com.zaldaria.activites;

import com.zaldaria.receivers.VerificationCodeListener;

class RegistrTextCallback implements VerificationCodeListener {

	final RegistrActivity activity;

	RegistrTextCallback(RegistrActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCodeReceived(String code) {
		activity.codeInput.setText(code);
	}

}
