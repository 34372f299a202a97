/*
 * Confirm click for the expiry date picker. It copies the picker's date string into the over-date
 * field, then closes the picker.
 */
package com.zaldaria.activites;

import android.view.View;

class ReleaseRewardSelectClick implements View.OnClickListener {
    final ReleaseRewardActivity activity;

    ReleaseRewardSelectClick(ReleaseRewardActivity releaseRewardActivity) {
        this.activity = releaseRewardActivity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        String overDate = this.activity.overDatePicker.getDate();
        this.activity.overDateEdit.setText(overDate);
        this.activity.overDatePicker.dismiss();
    }
}
