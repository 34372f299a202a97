/*
 * Stand-in for the WeChat app behind the WeChat open SDK, which can't be had here. WeChat counts as
 * installed. Each request is answered the way WeChat answers it, by starting the app's
 * <package>.wxapi.WXEntryActivity (WXPayEntryActivity for pay) with the response, which
 * handleIntent then hands to the IWXAPIEventHandler:
 * - sign in (SendAuth.Req): granted, with a code "wxcode-<openid>.<random>" naming the WeChat user signed in
 *   on this device (an id made on first use and kept, so signing in again is the same user), which the
 *   server stand-in's c=wxopen&a=wx_login reads as WeChat's code exchange would;
 * - share (SendMessageToWX.Req): sent (errCode 0);
 * - pay (PayReq): never paid (errCode -2, cancelled).
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelpay.PayResp;

import java.util.UUID;

class StandInWXAPI implements IWXAPI {
	private static final String COMMAND_TYPE = "_wxapi_command_type";
	private static final String ERR_CODE = "_wxapi_baseresp_errcode";
	private static final String TRANSACTION = "_wxapi_baseresp_transaction";
	private static final String AUTH_CODE = "_wxapi_sendauth_resp_token";
	private static final String AUTH_STATE = "_wxapi_sendauth_resp_state";

	private final Context context;

	StandInWXAPI(Context context) {
		this.context = context;
	}

	@Override
	public boolean registerApp(String appId) {
		return true;
	}

	@Override
	public boolean isWXAppInstalled() {
		return true;
	}

	@Override
	public boolean sendReq(BaseReq req) {
		String entry = req.getType() == ConstantsAPI.COMMAND_PAY_BY_WX ? ".wxapi.WXPayEntryActivity" : ".wxapi.WXEntryActivity";
		Intent intent = new Intent();
		intent.setClassName(context.getPackageName(), context.getPackageName() + entry);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(COMMAND_TYPE, req.getType());
		intent.putExtra(TRANSACTION, req.transaction);
		if (req instanceof SendAuth.Req) {
			intent.putExtra(ERR_CODE, BaseResp.ErrCode.ERR_OK);
			intent.putExtra(AUTH_CODE, "wxcode-" + openid() + "." + UUID.randomUUID().toString().replace("-", ""));
			intent.putExtra(AUTH_STATE, ((SendAuth.Req) req).state);
		} else if (req instanceof SendMessageToWX.Req) {
			intent.putExtra(ERR_CODE, BaseResp.ErrCode.ERR_OK);
		} else {
			intent.putExtra(ERR_CODE, BaseResp.ErrCode.ERR_USER_CANCEL);
		}
		context.startActivity(intent);
		return true;
	}

	/** The WeChat user signed in on this device. */
	private String openid() {
		SharedPreferences prefs = context.getSharedPreferences("wechat_standin", Context.MODE_PRIVATE);
		String openid = prefs.getString("openid", null);
		if (openid == null) {
			openid = "o" + UUID.randomUUID().toString().replace("-", "").substring(0, 20);
			prefs.edit().putString("openid", openid).commit();
		}
		return openid;
	}

	@Override
	public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
		if (intent == null || !intent.hasExtra(COMMAND_TYPE)) {
			return false;
		}
		BaseResp resp;
		switch (intent.getIntExtra(COMMAND_TYPE, 0)) {
		case ConstantsAPI.COMMAND_SENDAUTH:
			SendAuth.Resp auth = new SendAuth.Resp();
			auth.code = intent.getStringExtra(AUTH_CODE);
			auth.state = intent.getStringExtra(AUTH_STATE);
			resp = auth;
			break;
		case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
			resp = new SendMessageToWX.Resp();
			break;
		case ConstantsAPI.COMMAND_PAY_BY_WX:
			resp = new PayResp();
			break;
		default:
			return false;
		}
		resp.errCode = intent.getIntExtra(ERR_CODE, BaseResp.ErrCode.ERR_COMM);
		resp.transaction = intent.getStringExtra(TRANSACTION);
		handler.onResp(resp);
		return true;
	}
}
