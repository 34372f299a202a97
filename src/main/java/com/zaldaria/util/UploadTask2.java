/*
 * Uploads one file plus optional text fields as a multipart POST in an AsyncTask, with progress on
 * a ProgressBar and the response sent to an UploadCallback. doInBackground runs doUpload off the
 * UI thread. ProgressRelay turns byte offsets from the request body into percentages through
 * publishProgress, and onProgressUpdate applies them to the bar. onPostExecute passes the result
 * to onUploadFinished, which hides the bar and calls the callback with tag. Call setCallback and
 * setTag before execute for the result to reach a listener.
 */
package com.zaldaria.util;

import android.os.AsyncTask;
import android.widget.ProgressBar;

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
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

@SuppressWarnings("rawtypes")
public class UploadTask2 extends AsyncTask{
	private String photoFieldName = "photo";
	private String url;
	private String filePath;
	/**
	 * Raw list; each item is cast to NameValuePair in doUpload, where any failure is caught and
	 * ends as a null result.
	 */
	private List params;
	private UploadCallback callback;
	private ProgressBar progressBar;
	private boolean uploading = false;
	private int tag;
	/**
	 * Total body size. It is written on the worker thread before sending, so ProgressRelay can
	 * divide by it.
	 */
	long contentLength;

	public UploadTask2(String url, String filePath, List params,
			ProgressBar progressBar){
		this.url = url;
		this.filePath = filePath;
		this.params = params;
		this.progressBar = progressBar;

	}

	class ProgressRelay implements ProgressListener {
		final UploadTask2 owner;

		ProgressRelay(UploadTask2 owner) {
			this.owner = owner;
		}

		@Override
		public void onProgress(long offset) {
			// Converts the byte offset to a whole percentage, e.g. offset 512 of 2048 gives 25.
			owner.publishProgress((int) ((float) offset / owner.contentLength * 100));
		}
	}

	protected String doUpload() {
		uploading = true;
		HttpClient httpClient = new DefaultHttpClient();
		HttpContext httpContext = new BasicHttpContext();
		// The request address is ServerUrls.of applied to url.
		HttpPost httpPost = new HttpPost(ServerUrls.of(this.url));
		String result = null;
			try {
				ProgressRequestBody multi = new ProgressRequestBody(new ProgressRelay(this));
				// 添加文本参数
				if(params!=null){
					for (Object obj : params) {
						NameValuePair nvPair = (NameValuePair) obj;
						multi.addPart(nvPair.getName(),new StringBody(
								nvPair.getValue(), Charset.forName("utf-8")));
					}
				}
				// The file part comes after all text fields, under the name "photo".
				multi.addPart(photoFieldName,new FileBody(new File(filePath)));
				
				// Measured before execute, because progress callbacks during sending divide by it.
				contentLength = multi.getContentLength();
				httpPost.setEntity(multi);
				// 发送post请求
				HttpResponse response = httpClient.execute(httpPost,httpContext);
		        // 响应的字符串         
				result = EntityUtils.toString(response.getEntity(), "UTF-8");
			} catch (Exception e) {
				e.printStackTrace();
				// 异常情况返回null
				result = null;
			} finally {
				// Runs on both success and failure, releasing the client's connections.
				httpClient.getConnectionManager().shutdown();
			}
		return result;
	}

	public void setTag(int tag) {
		this.tag = tag;
	}

	public void setCallback(UploadCallback callback) {
		this.callback = callback;
	}

	@Override
	protected void onPreExecute() {
		// Runs on the UI thread before the background work; progressBar must be non-null.
		progressBar.setVisibility(ProgressBar.VISIBLE);
	};

	@Override
	protected void onCancelled(){
		// After a cancel, AsyncTask skips onPostExecute, so the bar stays visible and the callback
		// is never called.
		ToastUtils.showToast("Upload Cancel");
	};

	protected void onUploadFinished(String result){
		System.out.println("result: " + result);
		progressBar.setVisibility(ProgressBar.GONE);
		uploading = false;
		if (callback != null) {
			callback.onUploadResult(result, tag);
		}
	};

	@Override
	protected void onProgressUpdate(Object... values) {
		// values[0] is the Integer percentage published by ProgressRelay.
		updateProgress((Integer) values[0]);
	}

	protected void updateProgress(int i) {
		progressBar.setProgress(i);
	}

	@Override
	protected Object doInBackground(Object... params) {
		return doUpload();
	}

	@Override
	protected void onPostExecute(Object result) {
		onUploadFinished((String) result);
	}
}
