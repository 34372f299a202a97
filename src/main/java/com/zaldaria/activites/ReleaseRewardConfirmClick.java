package com.zaldaria.activites;

import android.view.View;

/**
 * Holds the values captured when the confirm dialog was built, so edits made after that are not
 * sent.
 */
class ReleaseRewardConfirmClick implements View.OnClickListener {
    final ReleaseRewardActivity activity;
    private final String description;
    private final String integral;
    private final String overDate;
    private final String rewardTitle;

    ReleaseRewardConfirmClick(ReleaseRewardActivity releaseRewardActivity, String t, String i, String d, String o) {
        this.activity = releaseRewardActivity;
        this.rewardTitle = t;
        this.integral = i;
        this.description = d;
        this.overDate = o;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        // Submits the reward before closing the confirm dialog.
        this.activity.publishReward(this.rewardTitle, this.integral, this.description, this.overDate);
        this.activity.editConfirmDialog.dismiss();
    }
}
