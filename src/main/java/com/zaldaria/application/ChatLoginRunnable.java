/*
 * Opens the shared chat connection on a worker thread and signs in the current user: it replaces
 * SoukeApplication.chatConnection, registers, logs in, then attaches AxChatService's event
 * listener.
 */
package com.zaldaria.application;

import com.zaldaria.im.AxChatService;
import com.zaldaria.im.ImConnectionManager;
import com.zaldaria.model.UserInfo;
import com.zaldaria.util.AppUtils;
import com.zaldaria.util.ServerUrls;

class ChatLoginRunnable implements Runnable {

	@Override
	public void run() {
		SoukeApplication.chatConnection = new ImConnectionManager(ServerUrls.chatHost("203.0.113.21"), 5222);
		// Register and login get the same user id and the same derived password.
		SoukeApplication.chatConnection.registerUser(UserInfo.getUserId(), AppUtils.md5(UserInfo.getUserId()));
		SoukeApplication.chatConnection.login(UserInfo.getUserId(), AppUtils.md5(UserInfo.getUserId()));
		SoukeApplication.chatConnection.setChatListener(AxChatService.getEventListener());
	}

}
