package com.zaldaria.activites;

import android.view.View;
import android.widget.PopupWindow;

/**
 * Writes the stage choice into stageInput and shows the public checkbox only for stages 6 and 7.
 */
class ReleaseBusinessTypeDismiss implements PopupWindow.OnDismissListener {
    final ReleaseBusinessActivity activity;

    ReleaseBusinessTypeDismiss(ReleaseBusinessActivity releaseBusinessActivity) {
        this.activity = releaseBusinessActivity;
    }

    @Override // android.widget.PopupWindow.OnDismissListener
    public void onDismiss() {
        String text = this.activity.sourceStagePopup.takeSelectedItem();
        int index = this.activity.sourceStagePopup.takeSelectedIndex();
        if (!"".equals(text)) {
            this.activity.stageInput.setText(text);
            this.activity.stageInput.setTag(Integer.valueOf(index));
        }
        // Only stages 6 and 7 offer the public option; closed without a pick, the stage and the box stay
        switch (index) {
            case -1:
                return;
            case 6:
            case 7:
                this.activity.publicCheckBox.setVisibility(View.VISIBLE);
                return;
            default:
                // Unchecking before hiding keeps a hidden box from staying checked.
                this.activity.publicCheckBox.setChecked(false);
                this.activity.publicCheckBox.setVisibility(View.GONE);
                return;
        }
    }
}
