/*
 * Confirm handler: on click, deletes the reward through the activity and then dismisses the delete
 * dialog.
 */
package com.zaldaria.activites;

import android.view.View;

class RewardDetailsDismissListener implements View.OnClickListener {

	final MyRewardDetailsActivity activity;

	RewardDetailsDismissListener(MyRewardDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.deleteReward();
		activity.deleteDialog.dismiss();
	}
}
