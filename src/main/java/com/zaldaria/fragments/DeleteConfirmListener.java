/*
 * OK-button handler for the delete dialog: it sends the delete request through the owning
 * fragment, then dismisses the dialog.
 */
package com.zaldaria.fragments;

import android.view.View;
import android.view.View.OnClickListener;

/* package */class DeleteConfirmListener implements OnClickListener{
	
	final ClientDetailFragment owner;
	
	DeleteConfirmListener(ClientDetailFragment owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(View v) {
		owner.requestDelete();
		owner.deleteDialog.dismiss();
	}
}
