/*
 * OK-button handler for the export dialog: it exports the owner's linkMan, mobile and email as a
 * contact, then dismisses the dialog.
 */
package com.zaldaria.fragments;

import android.view.View;
import android.view.View.OnClickListener;

class ExportConfirmListener implements OnClickListener{
		
		final ClientDetailFragment owner;
		
		ExportConfirmListener(ClientDetailFragment owner) {
			this.owner = owner;
		}
		
		@Override
		public void onClick(View v) {
			
			owner.exportContacts(owner.client.linkMan
					, owner.client.mobile
					, owner.client.clientEmail);
			
			owner.exportDialog.dismiss();
		}
	}
