/*
 * Stand-in for the Tencent QQ open SDK (com.tencent.connect.auth.QQToken), which can't be had here.
 */
package com.tencent.connect.auth;

public class QQToken {
	private final String appId;

	public QQToken(String appId) {
		this.appId = appId;
	}

	public String getAppId() {
		return appId;
	}
}
