/*
 * Click handler for the reward dialog on the business details screen: it runs the purchase through
 * the activity and then closes the dialog.
 */
package com.zaldaria.activites;

import android.view.View;

class BusinessDetailsConfirmListener implements View.OnClickListener {
    final BusinessDetailsActivity activity;

    BusinessDetailsConfirmListener(BusinessDetailsActivity a) {
        activity = a;
    }

    @Override
    public void onClick(View v) {
        activity.buyBusiness();
        activity.rewardDialog.dismiss();
    }

}
