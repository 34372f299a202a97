/*
 * When the source popup closes, shows the chosen item in the source field and keeps the chosen
 * index as that field's Integer tag.
 */
package com.zaldaria.activites;

import android.widget.PopupWindow;

class ReleaseBusinessPickerDismiss implements PopupWindow.OnDismissListener {
    final ReleaseBusinessActivity activity;

    ReleaseBusinessPickerDismiss(ReleaseBusinessActivity releaseBusinessActivity) {
        this.activity = releaseBusinessActivity;
    }

    @Override // android.widget.PopupWindow.OnDismissListener
    public void onDismiss() {
        String text = this.activity.sourceStagePopup.takeSelectedItem();
        int index = this.activity.sourceStagePopup.takeSelectedIndex();
        // An empty item text means nothing was picked, and the field then keeps its earlier text
        // and tag.
        if (!"".equals(text)) {
            this.activity.sourceInput.setText(text);
            this.activity.sourceInput.setTag(Integer.valueOf(index));
        }
    }
}
