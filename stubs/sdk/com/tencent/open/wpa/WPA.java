/*
 * Stand-in for the Tencent QQ open SDK (com.tencent.open.wpa.WPA: start a QQ conversation), which
 * can't be had here. There is no QQ app: the conversation counts as started (0).
 */
package com.tencent.open.wpa;

import android.app.Activity;
import android.content.Context;

import com.tencent.connect.auth.QQToken;

public class WPA {

	public WPA(Context context, QQToken token) {
	}

	public int startWPAConversation(Activity activity, String uin, String sigt) {
		return 0;
	}
}
