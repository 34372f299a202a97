/*
 * Click listener that only closes the activity's not-enough dialog and leaves the release form as
 * it was.
 */
package com.zaldaria.activites;

import android.view.View;

class ReleaseRewardDismissClick implements View.OnClickListener {
    final ReleaseRewardActivity activity;

    ReleaseRewardDismissClick(ReleaseRewardActivity releaseRewardActivity) {
        this.activity = releaseRewardActivity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        this.activity.notEnoughDialog.dismiss();
    }
}
