/*
 * Dismiss listener that copies the number chosen in a ChooseDialog into the activity's contact
 * phone field whenever that dialog closes.
 */
package com.zaldaria.activites;

import android.content.DialogInterface;

import com.zaldaria.widgets.ChooseDialog;

class ReleaseBusinessDialogDismiss implements DialogInterface.OnDismissListener {
    final ReleaseBusinessActivity activity;
    private final ChooseDialog dialog;

    ReleaseBusinessDialogDismiss(ReleaseBusinessActivity releaseBusinessActivity, ChooseDialog chooseDialog) {
        this.activity = releaseBusinessActivity;
        this.dialog = chooseDialog;
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public void onDismiss(DialogInterface dialogInterface) {
        // This runs on every dismissal, so closing the dialog without a new choice still writes
        // whatever getSelectedNumber returns.
        this.activity.contactPhoneInput.setText(this.dialog.getSelectedNumber());
    }
}
