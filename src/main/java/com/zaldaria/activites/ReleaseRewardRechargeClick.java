/*
 * Recharge button in the not-enough dialog. It closes the dialog, then opens RechangeActivity
 * while the release screen stays open underneath.
 */
package com.zaldaria.activites;

import android.content.Intent;
import android.view.View;

class ReleaseRewardRechargeClick implements View.OnClickListener {
    final ReleaseRewardActivity activity;

    ReleaseRewardRechargeClick(ReleaseRewardActivity releaseRewardActivity) {
        this.activity = releaseRewardActivity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        this.activity.notEnoughDialog.dismiss();
        // The activity is not finished here, so coming back from the recharge screen returns to
        // the release form.
        this.activity.startActivity(new Intent(this.activity, RechangeActivity.class));
    }
}
