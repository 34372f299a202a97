/*
 * When the province and city popup closes, copies both names into their edit fields and stores
 * each selected index as that field's Integer tag.
 */
package com.zaldaria.activites;

import android.widget.PopupWindow;

class ReleaseRewardPickerDismiss implements PopupWindow.OnDismissListener {
    final ReleaseRewardActivity activity;

    ReleaseRewardPickerDismiss(ReleaseRewardActivity releaseRewardActivity) {
        this.activity = releaseRewardActivity;
    }

    @Override // android.widget.PopupWindow.OnDismissListener
    public void onDismiss() {
        // The writes are unconditional, so a popup closed without a change still rewrites the
        // fields with its current selection.
        this.activity.provinceEdit.setText(this.activity.provincePopup.getProvince());
        this.activity.provinceEdit.setTag(Integer.valueOf(this.activity.provincePopup.getProvinceIndex()));
        this.activity.cityEdit.setText(this.activity.provincePopup.getCity());
        this.activity.cityEdit.setTag(Integer.valueOf(this.activity.provincePopup.getCityIndex()));
    }
}
