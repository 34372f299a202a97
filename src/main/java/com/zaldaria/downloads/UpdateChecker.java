/*
 * Asks the server for the latest version and compares it with the installed one. When the server's
 * is newer, it offers the download in a dialog whose button hands off to DownloadService.
 * isNewerVersion compares dot- or dash-separated numeric versions part by part.
 */
package com.zaldaria.downloads;

import android.content.Intent;

import com.zaldaria.R;
import com.zaldaria.activites.base.BaseActivity;
import com.zaldaria.widgets.CollectDialog;

public class UpdateChecker {

	public BaseActivity activity;
	CollectDialog dialog;
	public UpdateChecker(BaseActivity activity) {
		this.activity = activity ;
	}

	// 请求检查更新的接口
	public void checkUpdate() {
		// The reply is parsed by UpdateResponseHandler, which calls showUpdateDialog only when an
		// update is due.
		activity.doPost("https://api.app.example/index.php?c=login&a=get_top_version", null,
				new UpdateResponseHandler(this));

	}
	final void showUpdateDialog(String url, String msg, int mustupdate) {
		Intent updateIntent = new Intent(activity, DownloadService.class);// 传入服务类
		// Starting the service here lets its onCreate fill the static fields that
		// showStartNotification reads.
		activity.startService(updateIntent);
		// The dialog is built once. Later calls show it again with the url, message and flag from
		// the first call.
		if (dialog == null) {
			// CollectDialog receives true only when mustupdate is 0.
			dialog = new CollectDialog(activity, mustupdate == 0);
			dialog.setTitle(R.string.version_update);
			dialog.setMessage(msg);
			dialog.setOkClickListener(new DownloadClickListener(this, url, mustupdate));
			dialog.setOkText(R.string.now_update);
		}
		dialog.show();
	}

	/***
	 * 
	 * @param newVersion
	 *            : 待检查的新版本号
	 * @param oldVersion
	 *            : 进行比较的旧版本号
	 * @return
	 */
	public static boolean isNewerVersion(String newVersion, String oldVersion) {

		if (newVersion.equals(oldVersion)) {
			return false;
		}

		// Dots become dashes, so both separators split the same way. A part that is not an integer
		// makes parseInt throw NumberFormatException.
		newVersion = newVersion.replace(".", "-");
		oldVersion = oldVersion.replace(".", "-");

		String[] serverValues = newVersion.split("-");
		String[] localValues = oldVersion.split("-");

		int diff = 0;
		int commonLength = Math.min(serverValues.length, localValues.length);
		int subNumber;
		int i = 0;

		// 先比较相同位数，有不同为有
		for (i = 0; i < commonLength; i++) {
			// The first unequal part decides: 2.10 against 2.9 gives diff 1, so the server version
			// is newer.
			diff = Integer.parseInt(serverValues[i])
					- Integer.parseInt(localValues[i]);
			if (diff != 0) {
				break;
			}
		}

		// When all common parts match, 3.0 against 3.0.2 returns true at the 2. Both 3.0.0 against
		// 3.0 and 3.0 against 3.0.1 reach the final return false, whatever the local scan finds.
		if (diff == 0) {
			// 前面位数相同，后面位数不同的情况下，其后面不为0的版本视为更新
			// 如：
			// 3.0.0<3.0.0.1,返回true
			// 3.0.0=3.0.0.0,返回false
			for (int j = i; j < serverValues.length; j++) {
				// serverValues长，穷举比较每一位，发现不为0，说明是新版本了
				subNumber = Integer.parseInt(serverValues[j]);
				if (subNumber > 0) {
					return true;
				}
			}
			// localValues长，穷举比较每一位，发现不为0，说明是老版本了
			for (; i < localValues.length; i++) {
				subNumber = Integer.parseInt(localValues[i]);
				if (subNumber > 0) {
					break;
				}
			}

			// 剩余的位数都为0，版本相等
			return false;
		} else {
			// 按照相同版本位数不同的版本来比较
			if (diff > 0) {
				return true;
			} else {
				return false;
			}
		}
	}
}
