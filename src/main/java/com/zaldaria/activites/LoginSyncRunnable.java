/*
 * Connects chat after login. If a chat connection is already open and connected, registers and
 * logs in the current user on it and attaches the chat event listener; otherwise it starts the
 * chat service.
 */
package com.zaldaria.activites;

import android.util.Log;

import com.zaldaria.application.SoukeApplication;
import com.zaldaria.im.AxChatService;
import com.zaldaria.model.UserInfo;
import com.zaldaria.util.AppUtils;

/**
 * 登录后初始化聊天服务
 */
class LoginSyncRunnable implements Runnable {

	final LoginActivity activity;

	LoginSyncRunnable(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {

		// Every exception is caught, so run never throws; a failure is logged.
		try {
			if (SoukeApplication.chatConnection.getConnection() != null && SoukeApplication.chatConnection.getConnection().isConnected()) {
				// The password passed is the MD5 of the user id, the same value for register and
				// login.
				SoukeApplication.chatConnection.registerUser(UserInfo.getUserId(), AppUtils.md5(UserInfo.getUserId()));
				SoukeApplication.chatConnection.login(UserInfo.getUserId(), AppUtils.md5(UserInfo.getUserId()));
				// The event listener is attached only after the register and login calls have
				// returned.
				SoukeApplication.chatConnection.setChatListener(AxChatService.getEventListener());
			} else {
				SoukeApplication.startChatService();
			}
		} catch (Exception e) {
			Log.e("LoginSyncRunnable", "chat sync after login failed", e);
		}

	}

}
