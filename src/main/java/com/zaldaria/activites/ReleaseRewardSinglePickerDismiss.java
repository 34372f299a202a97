/*
 * When the industry popup closes, shows its selected item in the industry field and stores the
 * selected index as that field's Integer tag. Unlike the source picker, it writes even when the
 * item text is empty.
 */
package com.zaldaria.activites;

import android.widget.PopupWindow;

class ReleaseRewardSinglePickerDismiss implements PopupWindow.OnDismissListener {
    final ReleaseRewardActivity activity;

    ReleaseRewardSinglePickerDismiss(ReleaseRewardActivity releaseRewardActivity) {
        this.activity = releaseRewardActivity;
    }

    @Override // android.widget.PopupWindow.OnDismissListener
    public void onDismiss() {
        this.activity.industryEdit.setText(this.activity.industryPopup.takeSelectedItem());
        this.activity.industryEdit.setTag(Integer.valueOf(this.activity.industryPopup.takeSelectedIndex()));
    }
}
