/*
 * OK handler for the delete dialog: it starts the fragment's delete request, then dismisses the
 * dialog stored in the fragment's deleteDialog field.
 */
package com.zaldaria.fragments;

import android.view.View;
import android.view.View.OnClickListener;

class DeleteConfirmListener2 implements OnClickListener {

    final BusinessDetailsFragment owner;

    DeleteConfirmListener2(BusinessDetailsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.requestDelete();
        owner.deleteDialog.dismiss();
    }
}
