/*
 * When the client-type picker closes, its selected text and index go into the client-type field's
 * text and tag. This happens on every dismiss, with no empty check.
 */
package com.zaldaria.activites;

import android.widget.PopupWindow;

class ImportContactDismiss implements PopupWindow.OnDismissListener {

    final ImportContactActivity activity;

    ImportContactDismiss(ImportContactActivity parent) {
        super();
        this.activity = parent;
    }

    @Override
    public void onDismiss() {

        activity.clientTypeEdit.setText(activity.clientTypePicker.takeSelectedItem());
        activity.clientTypeEdit.setTag(activity.clientTypePicker.takeSelectedIndex());
    }

}
