/*
 * Handles taps on the details screen's withdraw button. The first tap builds a confirmation
 * dialog, stores it in the fragment's backDialog field and wires its OK button to
 * BackConfirmListener; every tap then shows that one dialog.
 */
package com.zaldaria.fragments;

import android.view.View;
import android.view.View.OnClickListener;

import com.zaldaria.R;
import com.zaldaria.widgets.CollectDialog;

class BackClickListener implements OnClickListener {

    final BusinessDetailsFragment owner;

    BackClickListener(BusinessDetailsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.backDialog == null) {
            owner.backDialog = new CollectDialog(owner.getActivity());
            owner.backDialog.setTitleText(owner.getString(R.string.business_back_dialog_title));
            owner.backDialog.setMessage(owner.getString(R.string.business_back_dialog_text));
            owner.backDialog.styleButtons();
            owner.backDialog.setOkClickListener(new BackConfirmListener(this));
        }
        owner.backDialog.show();
    }
}
