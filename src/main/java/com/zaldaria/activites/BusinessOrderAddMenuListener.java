/*
 * Shows a two-item choice dialog on the order details screen for adding a new client or choosing
 * an existing one. Each item is a map with a string resource under "strid" and its click listener
 * under "listener", and both listeners reach the activity through this object.
 */
package com.zaldaria.activites;

import android.view.View;

import com.zaldaria.R;
import com.zaldaria.widgets.ChooseDialog;

import java.util.HashMap;

class BusinessOrderAddMenuListener implements View.OnClickListener {

    final BusinessOrderDetailsActivity activity;

    BusinessOrderAddMenuListener(BusinessOrderDetailsActivity a) {
        activity = a;
    }

    @Override
    public void onClick(View v) {
        // A success dialog still showing is closed so it does not sit over the menu.
        if (activity.successDialog != null && activity.successDialog.isShowing()) {
            activity.successDialog.dismiss();
        }
        HashMap<String, Object> entityMap1 = new HashMap<String, Object>();
        entityMap1.put("strid",
                R.string.border_add_new_client);
        entityMap1.put("listener", new BusinessOrderAddClientListener(this));
        HashMap<String, Object> entityMap2 = new HashMap<String, Object>();
        entityMap2.put("strid",
                R.string.border_choose_client);
        entityMap2.put("listener", new BusinessOrderChooseClientListener(this));
        // The dialog is built once and cached on the activity, so later clicks reuse it and the
        // item maps made in those calls go unused.
        if (activity.chooseDialog == null) {
            activity.chooseDialog = new ChooseDialog(activity, false, new HashMap[]{
                    entityMap1, entityMap2});
        }
        activity.chooseDialog.show();
    }


}
