/*
 * Click listener that sends a tap on its view to the merchant activity's onBackPressed, so the tap
 * leaves the screen the same way the device back key does.
 */
package com.zaldaria.activites;

import android.view.View;

class AuthenticMerchantBackClick implements View.OnClickListener {
    final AuthenticMerchantActivity activity;

    AuthenticMerchantBackClick(AuthenticMerchantActivity authenticMerchantActivity) {
        this.activity = authenticMerchantActivity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        this.activity.onBackPressed();
    }
}
