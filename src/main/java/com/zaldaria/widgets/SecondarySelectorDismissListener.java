/*
 * When the industry picker closes, copies its chosen item into the industry field and stores the
 * chosen index as that field's tag.
 */
package com.zaldaria.widgets;

import android.widget.PopupWindow;

class SecondarySelectorDismissListener implements PopupWindow.OnDismissListener {
    final InputDialog owner;

    SecondarySelectorDismissListener(InputDialog input) {
        owner = input;
    }

    @Override
    public void onDismiss() {
        owner.industryEdit.setText(owner.industryPicker.takeSelectedItem());
        owner.industryEdit.setTag(owner.industryPicker.takeSelectedIndex());
    }
}
