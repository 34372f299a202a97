/*
 * Receives the broadcast carrying the WXPayEntry string, stores it in payParams, marks the pay way
 * as 1 and asks the activity for the recharge result.
 */
package com.zaldaria.activites;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class OrderPayReceiver extends BroadcastReceiver {

	final OrderActivity activity;

	OrderPayReceiver(OrderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String returnJsons = intent.getStringExtra("WXPayEntry");
		// Every double quote is removed before storing, so a value written as "abc" in quotes is
		// stored as abc.
		activity.payParams = returnJsons.toString().replaceAll("\"", "");
		activity.payWay = "1";
		activity.requestRechargeResult();
	}

}
