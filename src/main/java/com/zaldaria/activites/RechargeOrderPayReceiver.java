/*
 * Receives the WXPayEntry broadcast for a recharge order, stores the string with every double
 * quote removed as signedParams, sets pay way 1 and submits the account recharge.
 */
package com.zaldaria.activites;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class RechargeOrderPayReceiver extends BroadcastReceiver {

	final RechangeOrderActivity activity;

	RechargeOrderPayReceiver(RechangeOrderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String returnJsons = intent.getStringExtra("WXPayEntry");
		activity.signedParams = returnJsons.toString().replaceAll("\"", "");
		activity.payWay = "1";
		// signedParams and payWay are set before this call, so the submission sees the values just
		// received.
		activity.submitAccountRecharge();
	}

}
