/*
 * Confirms a business deletion: a click makes the popup send its delete request, then dismisses
 * the confirmation dialog.
 */
package com.zaldaria.widgets;

import android.view.View;

class BusinessDeleteClickListener implements View.OnClickListener {

	final BusinessDetailsPopup popup;

	BusinessDeleteClickListener(BusinessDetailsPopup popup) {
		this.popup = popup;
	}

	@Override
	public void onClick(View v) {
		popup.deleteBusiness();
		popup.editPopup.dismiss();
	}
}
