/*
 * OK handler for the publish dialog: when validateInput() passes, it sends the form to
 * requestPublish and closes the dialog; when it fails, nothing is sent and the dialog stays open
 * for correction.
 */
package com.zaldaria.fragments;

import android.view.View;
import android.view.View.OnClickListener;

class ReleaseConfirmListener implements OnClickListener {

    final ReleaseClickListener releaseClick;

    ReleaseConfirmListener(ReleaseClickListener releaseClick) {
        this.releaseClick = releaseClick;
    }

    @Override
    public void onClick(View v) {
        if (releaseClick.owner.releaseDialog.validateInput()) {
            releaseClick.owner.requestPublish(releaseClick.owner.releaseDialog.getFormData());
            releaseClick.owner.releaseDialog.dismiss();
        }
    }
}
