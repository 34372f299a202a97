/*
 * Handles taps on the publish button. The first tap creates the input dialog, keeps it in the
 * fragment's releaseDialog field and wires its OK button to ReleaseConfirmListener; later taps
 * show it again.
 */
package com.zaldaria.fragments;

import android.view.View;
import android.view.View.OnClickListener;

import com.zaldaria.widgets.InputDialog;

class ReleaseClickListener implements OnClickListener {

	final BusinessDetailsFragment owner;

	ReleaseClickListener(BusinessDetailsFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		if (owner.releaseDialog == null) {
			owner.releaseDialog = new InputDialog(owner.getActivity());
			owner.releaseDialog.setOnOkListener(new ReleaseConfirmListener(this));
		}
		owner.releaseDialog.show();
	}
}
