/*
 * Parses the version-check reply. It opens the update dialog only when the status code is 200, the
 * JSON Status is 1, and result.v_number is newer than AppUtils.getAppVersion(). Parse errors are
 * printed and dropped, so a bad reply just means no prompt.
 */
package com.zaldaria.downloads;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.zaldaria.util.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

// 处理检查更新的请求结果
class UpdateResponseHandler extends AsyncHttpResponseHandler {
	final UpdateChecker checker;

	UpdateResponseHandler(UpdateChecker checker) {
		this.checker = checker;
	}

	@Override
	public void onSuccess(int statusCode, String content) {
		System.out.println(statusCode + "::::" + content);
		if (200 == statusCode) {
			JSONObject json;
			try {
				json = new JSONObject(content);
				if (json != null && 1 == json.optInt("Status")) {
					try {
						json = json.optJSONObject("result");
						String version = json.optString("v_number");
						// optString yields "" for a missing key. The literal text "null" is also
						// treated as no version.
						if (version == null || "".equals(version) || "null".equals(version)) {
							// 如果服务端返回没有版本号，则放弃更新
						} else if (UpdateChecker.isNewerVersion(version, AppUtils
								.getAppVersion())) {
							// 服务端返回的最新的更新版本号大于当前本地的版本号，才需要更新
							String url = json.optString("v_url");
							String msg = json.optString("v_update");
							// A v_must of 1 makes the dialog button finish the activity. A missing
							// key gives 0.
							int mustupdate = json.optInt("v_must");
							checker.showUpdateDialog(url, msg, mustupdate);
						}
						// 否则，不需要更新
					} catch (Exception e) {
						System.out.println(e);
						// 如果服务端返回的不是标准的json，则放弃更新
					}
				}
			} catch (JSONException e) {
				System.out.println(e);
				// 如果请求没有正常响应，则放弃更新
			}

		}
	};
}
