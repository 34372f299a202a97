/*
 * Runs one multipart POST per task. onPreExecute shows a non-cancelable dialog that runs from 0 to
 * 100. doInBackground sends the text pairs and the file through a ProgressRequestBody built with a
 * ProgressPublisher for this task, and onProgressUpdate moves the dialog. onPostExecute closes the
 * dialog and passes the response text to the callback.
 */
package com.zaldaria.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.nio.charset.Charset;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * 上传文件：文本参数加一个文件以multipart方式提交，进度显示在对话框中，
 * 完成后把返回的字符串（失败时为空字符串）交给StringCallback。
 */
@SuppressWarnings("rawtypes")
public class UploadTask extends AsyncTask {
	private Context context;
	private String url;
	private String filePath;
	private List params;
	//文件参数名
	private String fileFieldName;
	private StringCallback callback;
	private ProgressDialog dialog;
	/**
	 * Length of the whole body, set before the request starts.
	 */
	long totalSize;

	public UploadTask(Context context, String url, String filePath, List params, String fileFieldName) {
		this.context = context;
		this.url = url;
		this.filePath = filePath;
		this.params = params;
		this.fileFieldName = fileFieldName;
	}

	public void setCallback(StringCallback callback) {
		this.callback = callback;
	}

	/**
	 * 发布上传进度（百分比），供ProgressPublisher调用
	 */
	void publishProgress(int progress) {
		// The int is boxed, which is why onProgressUpdate can cast values[0] to Integer. AsyncTask
		// delivers the value on the UI thread.
		super.publishProgress(progress);
	}

	@Override
	protected void onPreExecute() {
		dialog = new ProgressDialog(context);
		dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		dialog.setMessage("正在上传...");
		dialog.setMax(100);
		dialog.setCancelable(false);
		dialog.show();
	}

	@Override
	protected Object doInBackground(Object... args) {
		HttpClient httpClient = new DefaultHttpClient();
		// Each upload gets its own client, and its connection manager is shut down in finally
		// whatever the outcome.
		HttpPost httpPost = new HttpPost(ServerUrls.of(url));
		String result = "";
		try {
			ProgressRequestBody multi = new ProgressRequestBody(new ProgressPublisher(this));
			// 添加文本参数
			if (params != null) {
				for (Object obj : params) {
					// Every params element must be a NameValuePair; anything else throws here and
					// the task returns the empty result.
					NameValuePair nvPair = (NameValuePair) obj;
					multi.addPart(nvPair.getName(), new StringBody(nvPair.getValue(), Charset.forName("utf-8")));
				}
			}
			multi.addPart(fileFieldName, new FileBody(new File(filePath)));
			totalSize = multi.getContentLength();
			httpPost.setEntity(multi);
			HttpResponse response = httpClient.execute(httpPost);
			// The body is returned whatever the HTTP status code; only exceptions turn into the
			// empty result.
			result = EntityUtils.toString(response.getEntity(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			// 异常情况返回空字符串
			result = "";
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		return result;
	}

	@Override
	protected void onProgressUpdate(Object... values) {
		dialog.setProgress((Integer) values[0]);
	}

	@Override
	protected void onPostExecute(Object result) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		// Without a callback the result is dropped. The callback can be set at any time before the
		// task finishes, because it is read only here.
		if (callback != null) {
			callback.onText((String) result);
		}
	}
}
