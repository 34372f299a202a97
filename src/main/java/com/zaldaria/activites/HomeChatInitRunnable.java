/*
 * Signs the current user in on the shared chat connection, then registers the user. Both calls use
 * the user id and its MD5 as arguments. Last, it attaches AxChatService's event listener.
 */
package com.zaldaria.activites;

import com.zaldaria.application.SoukeApplication;
import com.zaldaria.im.AxChatService;
import com.zaldaria.model.UserInfo;
import com.zaldaria.util.AppUtils;

import android.util.Log;

class HomeChatInitRunnable implements Runnable {
	
	final HomeActivity activity;
	
	HomeChatInitRunnable(HomeActivity parent) {
		this.activity = parent;
	}
	
	@Override
	public void run() {
		
		// The three calls share one try, so a failure in login skips registration and listener
		// setup. The error is only logged.
		try {
			SoukeApplication.chatConnection.login(UserInfo.getUserId(),
					AppUtils.md5(UserInfo.getUserId()));
			
			SoukeApplication.chatConnection.registerUser(UserInfo.getUserId(),
					AppUtils.md5(UserInfo.getUserId()));
		
			SoukeApplication.chatConnection.setChatListener(AxChatService
					.getEventListener());
		} catch (Exception e) {
			Log.e("HomeChatInitRunnable", "Chat login or registration failed", e);
		}
	}

}
