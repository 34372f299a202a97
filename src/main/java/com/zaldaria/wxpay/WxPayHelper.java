package com.zaldaria.wxpay;

import android.app.Activity;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * Stand-in for WeChat pay (billing can't be had here): the pay request goes to the WeChat stand-in,
 * which always answers unpaid (cancelled) through wxapi.WXPayEntryActivity.
 *
 * 微信支付：body为商品描述，totalFee为金额（单位：分）
 */
public class WxPayHelper {
	private static final String APP_ID = "YOUR_WECHAT_APP_ID";
	private Activity activity;

	public WxPayHelper(Activity activity) {
		this.activity = activity;
	}

	public void pay(String body, String totalFee) {
		IWXAPI api = WXAPIFactory.createWXAPI(activity, APP_ID);
		api.registerApp(APP_ID);
		PayReq req = new PayReq();
		req.appId = APP_ID;
		api.sendReq(req);
	}
}
