/*
 * On click, opens BusinessOrderDetailsActivity for the activity's current order, passing its psId
 * under the Business_Orders_ID extra; no dialog is closed here.
 */
package com.zaldaria.activites;

import android.content.Intent;
import android.view.View;

class OrderDetailsClickListener implements View.OnClickListener {

	final MyBusinessOrderDetailsActivity activity;

	OrderDetailsClickListener(MyBusinessOrderDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, BusinessOrderDetailsActivity.class);
		intent.putExtra("Business_Orders_ID", activity.order.psId);
		activity.startActivity(intent);
	}

}
