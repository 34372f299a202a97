package com.zaldaria.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

/**
 * 网络请求工具：所有请求共用一个 AsyncHttpClient
 */
public class HttpUtil {
	private static AsyncHttpClient client = new AsyncHttpClient() {
		// loopj 1.4.3 hands every request one shared HttpContext, and HttpClient keeps the request's connection in
		// it: two requests at once read each other's, maybe released already ("Connection has been shut down").
		// Each request gets its own context on top of the shared one (cookies and the like stay shared).
		@Override
		protected void sendRequest(DefaultHttpClient httpClient, HttpContext shared, HttpUriRequest request,
				String contentType, AsyncHttpResponseHandler handler, Context context) {
			super.sendRequest(httpClient, new BasicHttpContext(shared), request, contentType, handler, context);
		}
	};

	static {
		client.setTimeout(15 * 1000);
	}

	/** 是否有可用的网络连接 */
	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** 网络是否可用 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isAvailable();
	}

	public static void post(String url, RequestParams params, AsyncHttpResponseHandler handler) {
		client.post(ServerUrls.of(url), params, handler);
	}

	public static void send(String url, RequestParams params, AsyncHttpResponseHandler handler) {
		post(url, params, handler);
	}

	public static void get(String url, RequestParams params, AsyncHttpResponseHandler handler) {
		client.get(ServerUrls.of(url), params, handler);
	}
}
