package com.zaldaria.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zaldaria.util.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信支付回调：支付成功后广播 android.wxpay.callback（WXPayEntry 为支付结果），否则提示支付失败
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
		if (!api.handleIntent(getIntent(), this)) {
			finish();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
			JSONObject result = new JSONObject();
			try {
				result.put("errCode", resp.errCode);
				result.put("prepayId", ((PayResp) resp).prepayId);
			} catch (JSONException e) {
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
