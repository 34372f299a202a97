/*
 * When the industry popup closes, stores the chosen label and an industry id in the owner's
 * draftCalling.
 */
package com.zaldaria.fragments;

import android.widget.PopupWindow;

class ProductCallingDismissListener implements PopupWindow.OnDismissListener {
    final ProductListFragment owner;

    ProductCallingDismissListener(ProductListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss() {
        String item = owner.industryPicker.takeSelectedItem();
        int index = owner.industryPicker.takeSelectedIndex();
        // A null or empty selection leaves the label and the draft unchanged; index 0 maps to id
        // 1, while -1 stays -1.
        if (item != null && !"".equals(item)) {
            owner.callingText.setText(item);

            if (index != -1) {
                // 行业id比选项索引大1
                index += 1;
            }
            owner.draftCalling = index;
        }
    }
}
