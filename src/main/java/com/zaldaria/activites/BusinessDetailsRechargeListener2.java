/*
 * Click handler on the business details screen that closes the integral dialog and then starts
 * RechangeActivity with a plain intent that carries no extras.
 */
package com.zaldaria.activites;

import android.content.Intent;
import android.view.View;

class BusinessDetailsRechargeListener2 implements View.OnClickListener {
    final BusinessDetailsActivity activity;

    BusinessDetailsRechargeListener2(BusinessDetailsActivity a) {
        activity = a;
    }

    @Override
    public void onClick(View v) {
        activity.integralDialog.dismiss();
        Intent intent = new Intent(activity,
                RechangeActivity.class);
        activity.startActivity(intent);
    }

}
