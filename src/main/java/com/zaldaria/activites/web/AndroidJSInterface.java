/*
 * Methods for page script to call. showResult runs on a script thread and posts its work to the
 * handler, so starting the activity happens on the handler's thread. It opens the profile screen
 * only when the id differs from the current user's.
 */
package com.zaldaria.activites.web;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.webkit.JavascriptInterface;

import com.zaldaria.activites.UserInfosActivity;
import com.zaldaria.model.Friend;
import com.zaldaria.model.UserInfo;

public class AndroidJSInterface {
	/**
	 * Bound to the looper of the thread that builds this object; building it on the main thread
	 * puts run() on the UI thread.
	 */
	private Handler mHandler = new Handler();
	Context mContext;

	public AndroidJSInterface(Context context) {
		mContext = context;
	}

	@JavascriptInterface
	public String getInterface() {
		return "android_js_interface";
	}

	@JavascriptInterface
	public void showResult(final String id, final String icon) {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				if (!UserInfo.getUserId().equals(id)) {
					Friend friend = new Friend();
					friend.friendId = id;
					friend.userIcon = icon;
					Intent intent = new Intent(mContext, UserInfosActivity.class);
					intent.putExtra("User_Friend", friend);
					intent.putExtra("Is_Botton_Show", true);
					mContext.startActivity(intent);
				}
			}
		});
	}
}
