/*
 * When the province picker closes, copies the chosen province and city into their fields, and
 * stores the matching province and city indexes as those fields' tags.
 */
package com.zaldaria.widgets;

import android.widget.PopupWindow;

class SelectorDismissListener implements PopupWindow.OnDismissListener {
    final InputDialog owner;

    SelectorDismissListener(InputDialog input) {
        owner = input;
    }

    @Override
    public void onDismiss() {
        owner.provinceEdit.setText(owner.provincePicker.getProvince());
        owner.provinceEdit.setTag(owner.provincePicker.getProvinceIndex());
        owner.cityEdit.setText(owner.provincePicker.getCity());
        owner.cityEdit.setTag(owner.provincePicker.getCityIndex());
    }
}
