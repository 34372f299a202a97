/*
 * Toolbar click listener that routes the tap into the activity's onBackPressed, so the toolbar
 * arrow and the back key take the same exit path.
 */
package com.zaldaria.activites;

import android.view.View;

class AuthenticMerchantToolbarBackClick implements View.OnClickListener {
    final AuthenticMerchantActivity activity;

    AuthenticMerchantToolbarBackClick(AuthenticMerchantActivity authenticMerchantActivity) {
        this.activity = authenticMerchantActivity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        this.activity.onBackPressed();
    }
}
