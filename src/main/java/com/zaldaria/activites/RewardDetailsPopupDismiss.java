package com.zaldaria.activites;

import android.view.View;
import android.widget.PopupWindow;

/**
 * Hides maskView whenever the popup closes, however it was closed.
 */
class RewardDetailsPopupDismiss implements PopupWindow.OnDismissListener {
    final RewardDetailsActivity activity;

    RewardDetailsPopupDismiss(RewardDetailsActivity rewardDetailsActivity) {
        this.activity = rewardDetailsActivity;
    }

    @Override // android.widget.PopupWindow.OnDismissListener
    public void onDismiss() {
        this.activity.maskView.setVisibility(View.GONE);
    }
}
