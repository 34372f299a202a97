/*
 * On the WeChat login broadcast, marks the login source as WeChat, shows progress and posts the
 * WX_Code extra as code to the wx_login URL with request id 0.
 */
package com.zaldaria.activites;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zaldaria.R;

/**
 * 微信登录结果广播
 */
class WxLoginReceiver extends BroadcastReceiver {

	final LoginActivity activity;

	WxLoginReceiver(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// loginSource is static, so it is set on the class rather than on this activity instance.
		LoginActivity.loginSource = "login_for_wx";
		activity.showProgress(R.string.getting_uesrinfo);
		com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
		params.put("code", intent.getStringExtra("WX_Code"));
		activity.doPost(0, "https://api.shareapp.example/index.php?c=wxopen&a=wx_login", params);
	}

}
