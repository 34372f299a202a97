/*
 * Overrides only the response handling. A successful payment is broadcast as a JSON string holding
 * the error code and prepay id. Any other result shows a failure toast, and the activity closes in
 * both cases.
 */
package com.zaldaria.wxapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayResp;
import com.zaldaria.util.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信支付回调：支付成功后广播 android.wxpay.callback（WXPayEntry 为支付结果），否则提示支付失败
 */
public class WXPayEntryActivity extends WXEntryActivity {

	@Override
	public void onResp(BaseResp resp) {
		if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
			JSONObject result = new JSONObject();
			try {
				result.put("errCode", resp.errCode);
				result.put("prepayId", ((PayResp) resp).prepayId);
			} catch (JSONException e) {
				// A JSON failure is only printed, and the broadcast still goes out with whatever
				// fields were put.
				System.out.println(e);
			}
			Intent intent = new Intent("android.wxpay.callback");
			intent.putExtra("WXPayEntry", result.toString());
			sendBroadcast(intent);
		} else {
			ToastUtils.showIconToast(ToastUtils.iconPrompt, "支付失败");
		}
		finish();
	}
}
