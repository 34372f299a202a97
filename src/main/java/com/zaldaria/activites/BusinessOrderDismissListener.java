/*
 * When a popup on the order details screen closes, hides the activity's mask view and changes no
 * other state.
 */
package com.zaldaria.activites;

import android.view.View;
import android.widget.PopupWindow;

class BusinessOrderDismissListener implements PopupWindow.OnDismissListener {
    final BusinessOrderDetailsActivity activity;

    BusinessOrderDismissListener(BusinessOrderDetailsActivity a) {
        activity = a;
    }

    @Override
    public void onDismiss() {
        activity.maskView.setVisibility(View.GONE);
    }

}
