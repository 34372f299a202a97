/*
 * Handles the confirm button of the update dialog. It stores the download settings in
 * DownloadService, starts the download and its notification, closes the dialog, and finishes the
 * activity when the update is mandatory.
 */
package com.zaldaria.downloads;

import android.view.View;

/**
 * 监听确定更新按钮点击事件的内部类
 * 
 */
class DownloadClickListener implements android.view.View.OnClickListener {

	final UpdateChecker checker;
	private final String url;
	private final int mustUpdate;

	DownloadClickListener(UpdateChecker checker, String url, int mustUpdate) {
		this.checker = checker;
		this.url = url;
		this.mustUpdate = mustUpdate;

	}

	@Override
	public void onClick(View arg0) {
		// setTaskParams must run before showStartNotification, which reads those static fields. Id
		// 315 keys both the notification and the progressMap entry, so another click while it
		// downloads starts nothing.
		DownloadService.setTaskParams(url, 315, checker.activity.getClass());//不同的id将可以启动多个下载任务但是要注意UI显示
		DownloadService.showStartNotification();
		checker.dialog.dismiss();//关闭更新消息框

		// 如果不允许忽略更新，则退出当前的activity
		if (mustUpdate == 1) {
			checker.activity.finish();
		}
	}
}
