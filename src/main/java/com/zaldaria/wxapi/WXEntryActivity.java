/*
 * Receives WeChat SDK callbacks: onCreate and onNewIntent pass the incoming intent to the SDK,
 * which calls onReq or onResp. A successful login response is broadcast with its authorization
 * code. A successful share is broadcast only to receivers that hold the share-callback permission.
 * Any request or response closes the activity, and so does a starting intent the SDK cannot
 * handle.
 */
package com.zaldaria.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信回调：登录授权成功后广播授权码（android.wxlogin.callback，WX_Code），
 * 分享成功后广播 android.share.sktnews.callback
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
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
		// setIntent keeps getIntent in step with the newest callback.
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
			if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
				// 登录授权码
				Intent intent = new Intent("android.wxlogin.callback");
				intent.putExtra("WX_Code", ((SendAuth.Resp) resp).code);
				sendBroadcast(intent);
			} else if (resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
				// 分享成功
				sendBroadcast(new Intent("android.share.sktnews.callback"), "com.zaldaria.permission.SHARE_CALLBACK");
			}
		}
		finish();
	}
}
