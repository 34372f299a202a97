/*
 * Keeps the update download state in static fields, so callers that hold no service reference can
 * start a download. setTaskParams stores the URL, notification id and target activity class.
 * showStartNotification then posts an ongoing notification and hands a DownloadTask to a pool of
 * five threads. onCreate must run first, because it fills notificationManager, handler and
 * appContext. Workers report back through the DownloadHandler built on the service's looper.
 * progressMap, keyed by notification id, records which downloads are active and the last
 * percentage reported for each.
 */
package com.zaldaria.downloads;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.os.Looper;

import com.zaldaria.R;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadService extends Service {

	static NotificationManager notificationManager;
	/**
	 * One Notification object is shared by every id. The handler edits it in place before each
	 * notify.
	 */
	static Notification notification;

	static DownloadHandler handler;

	// 一些参数设定，请从外部调用setTaskParams方法填充设定相应的值
	private static int notificationId = 0;// 传入不同的notificationId值运行多个下载任务
	private static String downloadUrl;
	static Class targetClass = null;
	static boolean cancelled = false;// 是否取消下载
	public static Context appContext;

	/** 最多五个线程同时下载 */
	private static ExecutorService executor = Executors.newFixedThreadPool(5);

	/**
	 * 保存正在下载线程的下载进度 key值为notificationId
	 */
	public static Map progressMap = Collections.synchronizedMap(new HashMap());

	// 每个notificationId绑定了自己的Intent，在设置通知栏信息时加入activity标签值，用于下载完成时点击通知项进入相应的界面查看。
	public static void showStartNotification() {
		// appContext is only set in onCreate, so the service must have been created before this
		// call.
		String appName = appContext.getString(R.string.app_name);
		// An id already in progressMap is still downloading, so calling again with the same id
		// does nothing.
		if (!progressMap.containsKey(notificationId)) {
			notification = new Notification();
			notification.icon = android.R.drawable.stat_sys_download;
			notification.tickerText = appName + "开始下载";
			notification.when = System.currentTimeMillis();
			notification.defaults = Notification.DEFAULT_LIGHTS;
			notification.flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;
			// Intent聚集一些消息，通知框可以打开activity
			PendingIntent contentIntent = PendingIntent.getActivity(appContext, notificationId, new Intent(appContext, targetClass), 0);
			notification.setLatestEventInfo(appContext, appName, "0%", contentIntent);
			// The entry must exist before the task is queued, because DownloadTask unboxes
			// progressMap.get(id) in its first progress check.
			progressMap.put(notificationId, 0);// 添加需要下载的目标id
			notificationManager.notify(notificationId, notification);
			queueDownload(downloadUrl, notificationId, appName);
		}

	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;// 不支持绑定操作
	}

	@Override
	public void onCreate() {
		super.onCreate();
		notificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
		// Looper.myLooper() is the looper of the thread running onCreate, so worker messages are
		// handled on that thread.
		handler = new DownloadHandler(this, Looper.myLooper(), this);// 需要获取Looper对象以及相应的Context对象，以便于供下载线程能跟UI线程传递PendingIntent信息
		appContext = this;
	}

	// 在需要使用不同的notificationId进行多下载任务管理时需在前面将此类中的有关变量，例如targetClass、downloadUrl等作好相应值的填充
	private static void queueDownload(String downloadUrl, int notificationId, String fileName) {
		executor.execute(new DownloadTask(downloadUrl, fileName, notificationId));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	/**
	 * Opens the downloaded file with the apk MIME type so the package installer handles it.
	 * FLAG_ACTIVITY_NEW_TASK allows starting an activity from a non-activity context.
	 */
	final void installApk(File file, Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction("android.intent.action.VIEW");
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	/**
	 * Overwrites the single set of static task settings. Each call replaces what the previous call
	 * stored.
	 */
	public static void setTaskParams(String downloadUrl, int notificationId, Class targetClass) {
		DownloadService.downloadUrl = downloadUrl;
		DownloadService.notificationId = notificationId;
		DownloadService.targetClass = targetClass;
	}

}
