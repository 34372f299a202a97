/*
 * On click, opens EditOrderClientActivity for the current order, passing its psId as
 * Business_Orders_ID, and then closes the activity's share dialog.
 */
package com.zaldaria.activites;

import android.content.Intent;
import android.view.View;

class EditOrderClickListener implements View.OnClickListener {


	final MyBusinessOrderDetailsActivity activity;

	EditOrderClickListener(MyBusinessOrderDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, EditOrderClientActivity.class);
		intent.putExtra("Business_Orders_ID", activity.order.psId);
		activity.startActivity(intent);
		activity.shareDialog.dismiss();						
	}
}
