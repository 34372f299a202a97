/*
 * When the client chooser finishes, refreshes the order list of the activity it reaches through
 * the ShareOrderClickListener that created it.
 */
package com.zaldaria.activites;

import com.zaldaria.widgets.NoArgCallback;

class ShareOrderDialogListener implements NoArgCallback {

	final ShareOrderClickListener shareOrderListener;

	ShareOrderDialogListener(ShareOrderClickListener shareOrderListener) {
		this.shareOrderListener = shareOrderListener;
	}

	@Override
	public void onComplete() {
		shareOrderListener.activity.listView.refresh();
	}

}
