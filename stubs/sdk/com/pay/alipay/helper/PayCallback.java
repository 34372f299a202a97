/*
 * Stand-in for the Alipay helper's callback (com.pay.alipay.helper.PayCallback; Alipay can't be had
 * here). onPayResult gets the signed result of a paid order; the stand-in never pays.
 */
package com.pay.alipay.helper;

public interface PayCallback {
	void onPayResult(String result);
}
