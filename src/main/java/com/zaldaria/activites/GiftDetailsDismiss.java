/*
 * Dismiss listener for the gift-details popup. It only sets the activity's mask view to GONE, so
 * the mask goes away with the popup.
 */
package com.zaldaria.activites;

import android.view.View;
import android.widget.PopupWindow;

class GiftDetailsDismiss implements PopupWindow.OnDismissListener {

    final GiftDetailsActivity activity;

    GiftDetailsDismiss(GiftDetailsActivity parent) {
        
        this.activity = parent;
    }

    @Override
    public void onDismiss() {

            activity.mask.setVisibility(View.GONE);
    }

}
