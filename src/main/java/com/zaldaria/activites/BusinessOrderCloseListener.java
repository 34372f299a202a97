/*
 * Click handler on the order details screen that dismisses the get dialog first and then calls
 * receiveRedPackets on the activity.
 */
package com.zaldaria.activites;

import android.view.View;

class BusinessOrderCloseListener implements View.OnClickListener {
    final BusinessOrderDetailsActivity activity;

    BusinessOrderCloseListener(BusinessOrderDetailsActivity a) {
        activity = a;
    }

    @Override
    public void onClick(View v) {
        activity.getDialog.dismiss();
        activity.receiveRedPackets();
    }

}
