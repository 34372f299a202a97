/*
 * Runnable that streams one URL, passed through ServerUrls.of, into the file at
 * AppUtils.getUserIconCachePath(param), then notifies the handler if one was given. Message 200 is
 * sent whether or not the download worked, so the receiver has to check the file itself.
 */
package com.zaldaria.util;

import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载图片（头像、分享图）到本地缓存：保存为 AppUtils.getUserIconCachePath(param)，
 * 完成后向handler（可为空）发送what为200的消息。
 */
class HandlerSendTask implements Runnable {
	private final String url;
	private final String param;
	private final Handler handler;

	HandlerSendTask(String url, String param, Handler handler) {
		this.url = url;
		this.param = param;
		this.handler = handler;
	}

	@Override
	public void run() {
		HttpURLConnection conn = null;
		InputStream in = null;
		FileOutputStream out = null;
		File file = null;
		boolean done = false;
		try {
			conn = (HttpURLConnection) new URL(ServerUrls.of(url)).openConnection();
			conn.setConnectTimeout(15 * 1000);
			conn.setReadTimeout(15 * 1000);
			file = new File(AppUtils.getUserIconCachePath(param));
			// The cache folder may not exist yet, and without mkdirs the FileOutputStream below
			// would throw.
			file.getParentFile().mkdirs();
			in = conn.getInputStream();
			out = new FileOutputStream(file);
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			out.close();
			in.close();
			done = true;
		} catch (Exception e) {
			System.out.println(e);
		} finally {
			closeQuietly(out);
			closeQuietly(in);
			if (conn != null) {
				conn.disconnect();
			}
		}
		// A failure after the output file was opened leaves a partial file, which is deleted here.
		// A failure before that point leaves any earlier copy in place.
		if (!done && out != null) {
			file.delete();
		}
		if (handler != null) {
			handler.sendEmptyMessage(200);
		}
	}

	private static void closeQuietly(java.io.Closeable c) {
		if (c == null) {
			return;
		}
		try {
			c.close();
		} catch (Exception ignored) {
		}
	}
}
