/*
 * Stand-in for the Tencent QQ open SDK (com.tencent.connect.auth.QQAuth), which can't be had here.
 * It only offers the members the app calls.
 */
package com.tencent.connect.auth;

import android.content.Context;

public class QQAuth {
	private final QQToken token;

	private QQAuth(String appId) {
		token = new QQToken(appId);
	}

	public static QQAuth createInstance(String appId, Context context) {
		return new QQAuth(appId);
	}

	public QQToken getQQToken() {
		return token;
	}
}
