/*
 * On click, shows the client chooser popup for the current order, then closes the share dialog.
 */
package com.zaldaria.activites;

import android.view.View;

import com.zaldaria.widgets.ClientChoosePopup;

class ShareOrderClickListener implements View.OnClickListener {

	final MyBusinessOrderDetailsActivity activity;

	ShareOrderClickListener(MyBusinessOrderDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The popup and its listener are made once and kept on the activity, so later clicks reuse
		// them.
		if (activity.popupDialog == null) {
			activity.popupDialog = new ClientChoosePopup(activity);
			activity.popupDialog.setListener(new ShareOrderDialogListener(this));	
		}
		activity.popupDialog.showForProductSale(activity.order.psId);// 显示界面
		activity.shareDialog.dismiss();
	}
}
