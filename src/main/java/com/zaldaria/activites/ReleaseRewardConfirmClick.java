package com.zaldaria.activites;

import android.view.View;

/**
 * Holds the values of the save that showed the confirm dialog; each save sets a new one, so the
 * form's latest values are sent.
 */
class ReleaseRewardConfirmClick implements View.OnClickListener {
    final ReleaseRewardActivity activity;
    private final String integral;
    private final String description;
    private final String overDate;
    private final String rewardTitle;

    ReleaseRewardConfirmClick(ReleaseRewardActivity releaseRewardActivity, String rewardTitle, String desc, String integral, String overDate) {
        this.activity = releaseRewardActivity;
        this.rewardTitle = rewardTitle;
        this.description = desc;
        this.integral = integral;
        this.overDate = overDate;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        // Submits the reward before closing the confirm dialog.
        this.activity.publishReward(this.rewardTitle, this.description, this.integral, this.overDate);
        this.activity.editConfirmDialog.dismiss();
    }
}
