/*
 * On click, closes the activity's add-integral dialog and then opens RechangeActivity, so the
 * dialog is gone before the new screen starts.
 */
package com.zaldaria.activites;

import android.content.Intent;
import android.view.View;

/**
 * 充值积分
 */
class BusinessDetailsRechargeListener implements View.OnClickListener {

	final PBusinessDateilsActivity activity;

	BusinessDetailsRechargeListener(PBusinessDateilsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.addIntegralDialog.dismiss();
		activity.startActivity(new Intent(activity, RechangeActivity.class));
	}

}
