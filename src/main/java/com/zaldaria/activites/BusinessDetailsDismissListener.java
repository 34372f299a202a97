/*
 * When a popup on the business details screen is dismissed, hides the activity's mask view, which
 * would otherwise stay visible after the popup closes.
 */
package com.zaldaria.activites;

import android.view.View;
import android.widget.PopupWindow;

class BusinessDetailsDismissListener implements PopupWindow.OnDismissListener {
    final BusinessDetailsActivity activity;

    BusinessDetailsDismissListener(BusinessDetailsActivity a) {
        activity = a;
    }

    @Override
    public void onDismiss() {
        activity.mask.setVisibility(View.GONE);
    }
}
