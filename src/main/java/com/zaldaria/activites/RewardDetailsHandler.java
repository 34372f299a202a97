/*
 * Handler that hides the reward details activity's progress indicator for every message, whatever
 * its what value.
 */
package com.zaldaria.activites;

import android.os.Handler;
import android.os.Message;

class RewardDetailsHandler extends Handler {
    final RewardDetailsActivity activity;

    RewardDetailsHandler(RewardDetailsActivity rewardDetailsActivity) {
        this.activity = rewardDetailsActivity;
    }

    @Override // android.os.Handler
    public void handleMessage(Message msg) {
        this.activity.hideProgress();
    }
}
