/*
 * Runs on the looper that DownloadService passes in, and turns messages from download worker
 * threads into notification updates, toasts and the install step. Every message carries the
 * notification id in arg1. That id keys both the system notification and the service's progressMap
 * entry. Progress and finish messages also carry the app name under "name" in their data bundle.
 * Each terminal message removes the progressMap entry, so showStartNotification can start that id
 * again later.
 */
package com.zaldaria.downloads;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zaldaria.util.ToastUtils;

import java.io.File;

class DownloadHandler extends Handler {
	// 以下常量为不同的更新状态之间交换的消息ID
	static final int SHOW_MESSAGE = 0;// 提示消息并移除下载进度
	static final int DOWNLOAD_FAILED = 4;
	static final int UPDATE_PROGRESS = 3;// 更新进度
	static final int DOWNLOAD_FINISHED = 2;// 下载完毕，准备安装

	final DownloadService service;
	private Context context ;

	public DownloadHandler(DownloadService service, Looper looper, Context context) {
		super(looper);
		this.service = service ;
		this.context = context ;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg != null) {
			switch (msg.what) {
			// The text is built from the percentage stored in progressMap, not from msg.obj. The
			// worker stores the same value before posting, so a stored 42 shows "42%".
			case UPDATE_PROGRESS:
				PendingIntent contentIntent = PendingIntent.getActivity(service, msg.arg1, new Intent(service, service.targetClass), 0);// （Context
																																			// context,
																																			// int
																																			// requestCode,
																																			// Intent
																																			// intent,
																																			// int
																																			// flags）
				service.notification.setLatestEventInfo(service, msg.getData().getString("name") + "正在下载", service.progressMap.get(msg.arg1) + "%", contentIntent);
				service.notificationManager.notify(msg.arg1, service.notification);
				break;
			case SHOW_MESSAGE:
				ToastUtils.showToast(msg.obj.toString());
				service.progressMap.remove(msg.arg1);
				break;
			case DOWNLOAD_FAILED:
				// 为了防止频繁地弹出toast显示失败消息，可以使用一个true的开关进行控制
				// 目标版本文件下载失败时的处理
				ToastUtils.showToast(msg.obj.toString());
				service.progressMap.remove(msg.arg1);
				service.notificationManager.cancel(msg.arg1);
				break;
			case DOWNLOAD_FINISHED:
				// 目标版本文件下载完毕时的处理
				PendingIntent contentIntent2 = PendingIntent.getActivity(service, msg.arg1, new Intent(service, service.targetClass), 0);// （Context
																																		// context,
																																		// int
																																		// requestCode,
																																		// Intent
																																		// intent,
																																		// int
																																		// flags）
				service.notification.setLatestEventInfo(service, msg.getData().getString("name") + "下载完成", "100%", contentIntent2);
				// The finished notification is posted and then cancelled straight away. Removing
				// the entry lets the same id be downloaded again.
				service.notificationManager.notify(msg.arg1, service.notification);
				service.progressMap.remove(msg.arg1);
				service.notificationManager.cancel(msg.arg1);// 取消消息框
				// msg.obj is the File that DownloadTask wrote. The handler's context starts the
				// installer.
				service.installApk(((File) msg.obj), context);
				break;
			}
		}

	}

}
