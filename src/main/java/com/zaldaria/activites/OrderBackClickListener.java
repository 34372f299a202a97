/*
 * On click, runs the activity's back handling and then dismisses its cancel dialog.
 */
package com.zaldaria.activites;

import android.view.View;

class OrderBackClickListener implements View.OnClickListener {

	final OrderActivity activity;

	OrderBackClickListener(OrderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onBackPressed();
		activity.cancelDialog.dismiss();
	}

}
