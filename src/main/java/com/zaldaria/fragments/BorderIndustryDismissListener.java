/*
 * When the industry popup closes, stores the chosen label and its industry id as the fragment's
 * pending industry filter.
 */
package com.zaldaria.fragments;

import android.widget.PopupWindow;

class BorderIndustryDismissListener implements PopupWindow.OnDismissListener {
    final BordersListFragment owner;

    BorderIndustryDismissListener(BordersListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss() {
        String item = owner.industryPicker.takeSelectedItem();
        int index = owner.industryPicker.takeSelectedIndex();
        // A null or empty selection leaves both the label and pendingIndustryId unchanged; index 0
        // becomes id 1, while -1 stays -1.
        if (item != null && !"".equals(item)) {
            owner.callingText.setText(item);

            if (index != -1) {
                // 行业id比选项索引大1
                index += 1;
            }
            owner.pendingIndustryId = index;
        }
    }
}
