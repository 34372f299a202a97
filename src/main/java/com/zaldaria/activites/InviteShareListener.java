/*
 * Builds the invite share content from the current user's data and sends it to QQ or Qzone through
 * the activity's Tencent API, with results going to activity.shareListener.
 */
package com.zaldaria.activites;

import android.os.Bundle;

import com.zaldaria.R;
import com.zaldaria.model.UserInfo;
import com.zaldaria.widgets.TencentShareListener;

class InviteShareListener implements TencentShareListener {

	final InviteActivity activity;

	InviteShareListener(InviteActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTencentShare(int type) {

		// The user id fills both the uid and the code query parameters.
		String shareUrl = String.format("http://m.shareapp.example/download.php?uid=%s&code=%s", UserInfo.getUserId(), UserInfo.getUserId());
		String picUrl = UserInfo.getIcon();
		String title = activity.getString(R.string.app_share_prompt);
		// The summary puts the user id as the invite code on its first line, followed by the share
		// description.
		String summary = "邀请码：" + UserInfo.getUserId() + "\n"
				+ activity.getString(R.string.app_share_desc_prompt);
		String qqAppName = activity.getString(R.string.app_name) + "YOUR_QQ_APP_ID";

		// 根据选择的平台分享
		switch (type) {
		// QQ好友分享
		case -1:
			// A type of -1 selects QQ friends and -2 selects Qzone; each builds its own Bundle
			// from the same five values.
			Bundle params = activity.sharePopup.buildQqBundle(shareUrl, picUrl, title, summary, qqAppName);
			// 执行分享
			activity.tencentApi.shareToQQ(activity, params, activity.shareListener);
			break;

		// QQ空间分享
		case -2:
			params = activity.sharePopup.buildQzoneBundle(shareUrl, picUrl, title, summary, qqAppName);

			// 执行分享
			activity.tencentApi.shareToQzone(activity, params, activity.shareListener);
			break;

		// Any other type shares nothing.
		default:

			break;
		}

	}

}
