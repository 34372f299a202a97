/*
 * Stand-in for the Tencent QQ open SDK (com.tencent.tauth.Tencent), which can't be had here.
 * It only offers the members the app calls. There is no QQ app: a share to QQ or Qzone is answered
 * at once as sent, by calling the listener's onComplete.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONObject;

public class Tencent {
	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		if (listener != null) {
			listener.onComplete(new JSONObject());
		}
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		if (listener != null) {
			listener.onComplete(new JSONObject());
		}
	}

	/** The stand-in answers at once, so no activity result is ever its own. */
	public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
		return false;
	}
}
