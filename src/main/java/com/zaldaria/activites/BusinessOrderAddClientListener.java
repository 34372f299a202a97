/*
 * Menu item handler that opens EditOrderClientActivity for the current order, passing the order's
 * psId under the "Business_Orders_ID" extra, and then dismisses the choose dialog that holds the
 * menu.
 */
package com.zaldaria.activites;

import android.content.Intent;
import android.view.View;

class BusinessOrderAddClientListener implements View.OnClickListener {

    final BusinessOrderAddMenuListener owner;

    BusinessOrderAddClientListener(BusinessOrderAddMenuListener bo) {
        owner = bo;
    }

    @Override
    public void onClick(View arg0) {
        Intent intent = new Intent(owner.activity,
                EditOrderClientActivity.class);
        intent.putExtra("Business_Orders_ID",
                owner.activity.order.psId);
        owner.activity.startActivity(intent);
        owner.activity.chooseDialog.dismiss();
    }

}
