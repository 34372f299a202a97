/*
 * Shared click handler for the retrieve-password popup's back, get-code and OK buttons. It maps
 * each view id to the matching RetrievePasswordListener method and does nothing when no listener
 * is set.
 */
package com.zaldaria.widgets;

import android.view.View;

import com.zaldaria.R;

class RetrievePasswordClickListener implements View.OnClickListener {

	final RetrievePasswordPopup popup;

	RetrievePasswordClickListener(RetrievePasswordPopup popup) {
		this.popup = popup;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.new_pop_head_back:
			if (popup.listener != null) {
				popup.listener.onBackClick();
			}
			break;

		case R.id.re_get_code_btn:
			if (popup.listener != null) {
				popup.listener.onGetCodeClick();
			}
			break;
		case R.id.ok_btn:
			if (popup.listener != null) {
				popup.listener.onSubmitClick();
			}
			break;
		}
	}
}
