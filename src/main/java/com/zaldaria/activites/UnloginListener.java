/*
 * Logout handler for UserActrivity. On the UI thread it closes the dialog and shows a progress
 * message. A new thread then removes the chat listener, disconnects, clears the user preferences
 * and the stored key, and finishes with result 121.
 */
package com.zaldaria.activites;

import android.view.View;

import com.zaldaria.R;
import com.zaldaria.application.SoukeApplication;

/**
 * 注销：断开聊天，清除用户配置和密钥，以121返回
 */
class UnloginListener implements View.OnClickListener {

	final UserActrivity activity;

	UnloginListener(UserActrivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.logoutDialog.dismiss();
		activity.showProgress(R.string.unlogining);
		new Thread(new Runnable() {
			@Override
			public void run() {
				SoukeApplication.chatConnection.removeListener();
				SoukeApplication.chatConnection.disconnect();
				SoukeApplication.getUserPrefs().edit().clear().commit();
				SoukeApplication.clearScreatKey();
				activity.setResult(121);
				activity.finish();
			}
		}).start();
	}

}
