/*
 * Cancel action of ClientAdapter3's service dialog; it only closes the dialog.
 */
package com.zaldaria.adapter;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
	final ClientAdapter3 adapter;

	DismissClickListener(ClientAdapter3 adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		this.adapter.serviceDialog.dismiss();
	}
}
