/*
 * Menu item handler that shows the client choice popup for the current order's psId and then
 * closes the choose dialog.
 */
package com.zaldaria.activites;

import android.view.View;

import com.zaldaria.widgets.ClientChoosePopup;

class BusinessOrderChooseClientListener implements View.OnClickListener {

    final BusinessOrderAddMenuListener owner;

    BusinessOrderChooseClientListener(BusinessOrderAddMenuListener bo) {
        owner = bo;
    }

    @Override
    public void onClick(View v) {
        // 选择已有客户
        if (owner.activity.clientChoosePopup == null) {
            owner.activity.clientChoosePopup = new ClientChoosePopup(owner.activity);
        }
        owner.activity.clientChoosePopup.showForProductSale(owner.activity.order.psId);
        owner.activity.chooseDialog.dismiss();
    }

}
