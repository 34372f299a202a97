/*
 * Stand-in for the Alipay helper (com.pay.alipay.helper.AlipayHelper; Alipay can't be had here).
 * Billing: it always answers unpaid, as Alipay does when the user cancels (resultStatus 6001):
 * a toast, and the PayCallback is not called.
 */
package com.pay.alipay.helper;

import android.app.Activity;
import android.widget.Toast;

public class AlipayHelper {
	private final Activity activity;
	private PayCallback payCallback;

	public AlipayHelper(Activity activity) {
		this.activity = activity;
	}

	public void setPayCallback(PayCallback payCallback) {
		this.payCallback = payCallback;
	}

	public void pay(String subject, String body, String price) {
		Toast.makeText(activity, "支付取消", Toast.LENGTH_SHORT).show();
	}
}
