/*
 * Downloads one apk on a pool thread and reports to DownloadHandler through the static
 * DownloadService.handler. The body is streamed in 1 KB reads into Update/_<appName>.apk under the
 * application storage path. A progress message is posted only when the percentage has risen at
 * least one point above the value stored in progressMap. Success sends DOWNLOAD_FINISHED with the
 * file. Each caught exception deletes the partial file and sends DOWNLOAD_FAILED with a reason
 * text.
 */
package com.zaldaria.downloads;

import android.os.Bundle;
import android.os.Message;

import com.zaldaria.application.SoukeApplication;
import com.zaldaria.util.ServerUrls;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/*
 * 下载任务，处理apk的下载与通知栏进度通知事件
 */
class DownloadTask implements Runnable {

	private final String url;// 目标版本下载地址
	private final String appName;// apk名称
	private final int notificationId;

	DownloadTask(String downloadUrl, String appName, int notificationId) {
		url = downloadUrl;
		this.appName = appName;
		this.notificationId = notificationId;
	}

	@Override
	public void run() {
		long fileSize, downloadedSize = 0;// 文件大小，已下载的文件大小
		File file = null;
		HttpClient httpClient = new DefaultHttpClient();
		try {
			// ServerUrls.of turns the stored url into the request address. The outer finally shuts
			// the client down on every path.
			HttpGet httpget = new HttpGet(ServerUrls.of(url));
			HttpResponse resp = httpClient.execute(httpget);
			HttpEntity entity = resp.getEntity();
			fileSize = entity.getContentLength();
			InputStream is = entity.getContent();

			if (is != null) {
				File dir = new File(SoukeApplication.storagePath
						+ "Update");
				if (!dir.exists() && !dir.isDirectory())// 判断文件目录是否存在
				{
					dir.mkdir();
				}
				// The name follows the app name: appName X gives storagePath + "Update/_X.apk".
				// Any earlier copy is deleted and the file is recreated before writing.
				file = new File(SoukeApplication.storagePath
						+ "Update/" + "_" + appName+".apk");
				if (file.exists()) {
					file.delete();
				}
				file.createNewFile();// 创建文件
				// 下载文件
				BufferedInputStream bis = new BufferedInputStream(is);
				FileOutputStream fos = null;
				try {
				fos = new FileOutputStream(file);
				BufferedOutputStream bos = new BufferedOutputStream(fos);

				byte[] buf = new byte[1024];// 每次读取1KB数据
				int len;
				while ((len = bis.read(buf)) != -1) {
					// The cancelled flag is checked after every read, so a cancel stops the copy
					// between chunks; the file is then deleted below.
					if (!DownloadService.cancelled) {
						bos.write(buf, 0, len);
						downloadedSize += len;
						// The percentage is truncated toward zero: 5120 of 10240 bytes gives 50,
						// and 1023 of 102400 gives 0.
						int currentProgress = (int) ((double) downloadedSize
								/ fileSize * 100);// 下载进度百分比
						// Locking the synchronized map keeps this read, compare and write of the
						// id's entry in one step against other users of the map.
						synchronized (DownloadService.progressMap) {
						// With 3 stored, a new value of 3 posts nothing, while 4 or more is stored
						// and posted. So each message reports a rise of at least one point.
						if (currentProgress
								- ((Integer) DownloadService.progressMap
										.get(notificationId)) >= 1) {// 进度至少增加1%才发送更新通知
							DownloadService.progressMap.put(notificationId,
									currentProgress);
							Message msg = DownloadService.handler
									.obtainMessage(
											DownloadHandler.UPDATE_PROGRESS,
											currentProgress);
							Bundle bundle = new Bundle();
							bundle.putString("name", appName);
							msg.setData(bundle);
							// arg1 carries the notification id, which the handler uses for both
							// progressMap and the notification.
							msg.arg1 = notificationId;
							DownloadService.handler.sendMessage(msg);
						}
						}
					} else
						break;
				}
				bos.flush();
				bos.close();
				fos.flush();
				} finally {
				if (fos != null)
					fos.close();
				is.close();
				bis.close();
				}
			}

			// 下载完毕时的处理
			if (!DownloadService.cancelled) {// 如果一直进行到正常的更新结束
				Message msg = DownloadService.handler.obtainMessage(
						DownloadHandler.DOWNLOAD_FINISHED, file);
				msg.arg1 = notificationId;
				Bundle bundle = new Bundle();
				bundle.putString("name", appName);
				msg.setData(bundle);
				DownloadService.handler.sendMessage(msg);
			} else {// 如果在正常更新结束前取消更新，则删除文件后退出更新程序
				file.delete();
			}
		} catch (ClientProtocolException e) {
			if (file != null && file.exists())
				file.delete();
			Message msg = DownloadService.handler.obtainMessage(
					DownloadHandler.DOWNLOAD_FAILED,
					appName + "下载失败：网络异常！");
			msg.arg1 = notificationId;
			DownloadService.handler.sendMessage(msg);
		}

		catch (IOException e) {
			if (file != null && file.exists())
				file.delete();
			Message msg = DownloadService.handler.obtainMessage(
					DownloadHandler.DOWNLOAD_FAILED,
					appName + "下载失败：文件传输异常?");
			msg.arg1 = notificationId;
			DownloadService.handler.sendMessage(msg);
		} catch (Exception e) {
			if (file != null && file.exists())
				file.delete();
			Message msg = DownloadService.handler.obtainMessage(
					DownloadHandler.DOWNLOAD_FAILED,
					appName + "下载失败," + e.getMessage());
			msg.arg1 = notificationId;
			DownloadService.handler.sendMessage(msg);
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
	}
}
