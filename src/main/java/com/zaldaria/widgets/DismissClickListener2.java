/*
 * Closes the sign-in calendar popup when any view this listener is attached to is clicked.
 */
package com.zaldaria.widgets;

import android.view.View;

class DismissClickListener2 implements View.OnClickListener {

	final SignDatePopup popup;

	DismissClickListener2(SignDatePopup popup) {
		this.popup = popup;
	}

	@Override
	public void onClick(View v) {
		popup.dismiss();
	}

}
