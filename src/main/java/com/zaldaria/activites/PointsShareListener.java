/*
 * Builds the app share content for the points screen from the current user's data and sends it to
 * QQ or Qzone through the activity's Tencent API, reporting to activity.tencentListener.
 */
package com.zaldaria.activites;

import android.os.Bundle;

import com.zaldaria.R;
import com.zaldaria.model.UserInfo;
import com.zaldaria.widgets.TencentShareListener;

/**
 * 应用分享接口
 */
class PointsShareListener implements TencentShareListener {

	final PointsRaidersActivity activity;

	PointsShareListener(PointsRaidersActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTencentShare(int i) {

		// Both query parameters carry the user id.
		String shareUrl = String.format("http://m.shareapp.example/download.php?uid=%s&code=%s", UserInfo.getUserId(), UserInfo.getUserId());
		String picUrl = UserInfo.getIcon();
		String title = activity.getString(R.string.app_share_prompt);
		// The first line is the invite code, which is the user id, followed by the share
		// description.
		String summary = "邀请码：" + UserInfo.getUserId() + "\n"
				+ activity.getString(R.string.app_share_desc_prompt);
		String qqAppName = activity.getString(R.string.app_name) + "YOUR_QQ_APP_ID";

		// 根据选择的平台分享
		switch (i) {
		// QQ好友分享
		case -1:
			// An i of -1 selects QQ friends and -2 selects Qzone; the same five values feed both
			// bundle builders.
			Bundle params = activity.shareDialog.buildQqBundle(shareUrl, picUrl, title, summary, qqAppName);

			// 执行分享
			activity.tencentApi.shareToQQ(activity, params, activity.tencentListener);
			break;

		// QQ空间分享
		case -2:
			params = activity.shareDialog.buildQzoneBundle(shareUrl, picUrl, title, summary, qqAppName);

			// 执行分享
			activity.tencentApi.shareToQzone(activity, params, activity.tencentListener);
			break;

		// Any other value shares nothing.
		default:

			break;
		}

	}
}
