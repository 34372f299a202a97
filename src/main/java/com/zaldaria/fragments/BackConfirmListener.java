/*
 * OK handler for the withdraw dialog: it asks the fragment to send the unpublish request, then
 * closes the dialog it reaches through BackClickListener.
 */
package com.zaldaria.fragments;

import android.view.View;
import android.view.View.OnClickListener;

class BackConfirmListener implements OnClickListener {

    final BackClickListener backClick;

    BackConfirmListener(BackClickListener backClick) {
        this.backClick = backClick;
    }

    @Override
    public void onClick(View v) {
        backClick.owner.requestUnpublish();
        backClick.owner.backDialog.dismiss();
    }
}
