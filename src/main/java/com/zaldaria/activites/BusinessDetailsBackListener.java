/*
 * On click, asks PBusinessDateilsActivity to request the score grant, then closes its pay dialog.
 */
package com.zaldaria.activites;

import android.view.View;

/**
 * 积分
 */
class BusinessDetailsBackListener implements View.OnClickListener {

	final PBusinessDateilsActivity activity;

	BusinessDetailsBackListener(PBusinessDateilsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.requestGiveScore();
		activity.payDialog.dismiss();
	}

}
