/*
 * Gives screens a shared base for layout, progress and network posts. On creation it makes the
 * status bar translucent on API 19+. After each setContentView it sizes an optional header view to
 * the status bar height. onContentChanged refreshes the progress views that showProgress and
 * hideProgress act on, so both do nothing until the layout has those ids. Posts check connectivity
 * first, and the listener-based doPost also needs setOnSuccessListener called beforehand.
 */
package com.zaldaria.activites.base;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zaldaria.R;
import com.zaldaria.util.AppUtils;
import com.zaldaria.util.HttpUtil;
import com.zaldaria.util.ToastUtils;

/**
 * Base for screens that post requests. Each doPost(int, ...) gets its own handler, which sends the
 * reply to mListener tagged with that request's code.
 */
public abstract class BaseActivity extends FragmentActivity {
	/**
	 * Package-private so BaseResponseHandler can read it when a reply arrives. It is read at reply
	 * time, not post time, so swapping listeners while a request is in flight sends that reply to
	 * the new listener.
	 */
	OnSuccessListener mListener;
	/**
	 * Found again in onContentChanged; null when the current layout lacks the id.
	 */
	private View mProgressView;
	private View mProgressText;

	/**
	 * setOnSuccessListener must be called first, or this throws before any request. When offline
	 * nothing is sent, progress is hidden and a toast is shown.
	 */
	public void doPost(int responseCode, String url, RequestParams params) {
		if (mListener == null) {
			throw new NullPointerException(
					"You must implements setOnSuccessListener");
		}
		if (HttpUtil.isNetworkConnected(this)) {
			// A fresh handler per call captures responseCode, so overlapping requests with
			// different codes are told apart in the listener.
			HttpUtil.post(url, params, new BaseResponseHandler(this, responseCode));
		} else {
			// No handler will run on this path, and handlers are what hide progress, so it is
			// hidden here instead.
			hideProgress();
			ToastUtils.showIconToast(ToastUtils.iconPrompt,
					R.string.network_no_error_prompt);
		}
	}

	/**
	 * The caller's handler gets the reply. No listener is needed.
	 */
	public void doPost(String url, RequestParams params,
			AsyncHttpResponseHandler mAsyncHttpResponseHandler) {
		// No listener check here: replies never touch mListener on this path.
		if (HttpUtil.isNetworkConnected(this)) {
			HttpUtil.post(url, params, mAsyncHttpResponseHandler);
		} else {
			hideProgress();
			ToastUtils.showIconToast(ToastUtils.iconPrompt,
					R.string.network_no_error_prompt);
		}
	}

	public void hideProgress() {
		if (mProgressView != null) {
			mProgressView.setVisibility(View.GONE);
		}
		// Resets the label to the default prompt, so custom text set by showProgress(int) does not
		// carry over into a later plain showProgress().
		if (mProgressText != null) {
			((TextView) mProgressText).setText(R.string.loading_prompt);
		}
	}

	@Override
	public void onContentChanged() {
		// The framework calls this after each setContentView, so the lookups follow whichever
		// layout is current; it runs before the header sizing in the overrides below.
		mProgressView = findViewById(android.R.id.progress);
		mProgressText = findViewById(R.id.loading_prompt_tv);
		super.onContentChanged();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window flags are set before subclasses call setContentView in their own onCreate.
		this.setStatusBarTransparent();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with JPushInterface.onResume in onResume so the push SDK knows when this screen
		// leaves the foreground.
		JPushInterface.onPause(this);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		System.out.println("BaseActivity.onRestoreInstanceState()");
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		System.out.println("BaseActivity.onSaveInstanceState()");
		super.onSaveInstanceState(outState);
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// FLAG_TRANSLUCENT_STATUS is used only from API 19, and it lets content draw under the
		// status bar. The android_head view is stretched to the bar's height so the rest of the
		// layout starts below it. The same block repeats in all three overloads.
		if (Build.VERSION.SDK_INT >= 19) {
			View head = findViewById(R.id.android_head);
			if (head != null) {
				head.setBackgroundResource(R.color.system);
				ViewGroup.LayoutParams params = head.getLayoutParams();
				// Example: if getStatusBarHeight returns 75, the header becomes 75 px tall,
				// whatever height the layout gave it.
				params.height = AppUtils.getStatusBarHeight(this);
				head.setLayoutParams(params);
			}
		}
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		if (Build.VERSION.SDK_INT >= 19) {
			View head = findViewById(R.id.android_head);
			if (head != null) {
				head.setBackgroundResource(R.color.system);
				ViewGroup.LayoutParams params = head.getLayoutParams();
				params.height = AppUtils.getStatusBarHeight(this);
				head.setLayoutParams(params);
			}
		}
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		if (Build.VERSION.SDK_INT >= 19) {
			View head = findViewById(R.id.android_head);
			if (head != null) {
				head.setBackgroundResource(R.color.system);
				ViewGroup.LayoutParams param = head.getLayoutParams();
				param.height = AppUtils.getStatusBarHeight(this);
				head.setLayoutParams(param);
			}
		}
	}

	/**
	 * Must be called before doPost(int, ...), which throws while this is null.
	 */
	public void setOnSuccessListener(OnSuccessListener mListener) {
		this.mListener = mListener;
	}

	/** 设置状态栏为透明 */
	protected void setStatusBarTransparent() {
		// LAYOUT_FULLSCREEN lays content out under the status bar, and LAYOUT_STABLE keeps the
		// insets from shifting when system bars change.
		if (Build.VERSION.SDK_INT >= 19) {
			// 透明效果
			getWindow()
					.getDecorView()
					.setSystemUiVisibility(
							View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
									| View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

			Log.d("CP_Common", "VERSION.SDK_INT =" + Build.VERSION.SDK_INT);
		} else {
			Log.d("CP_Common", "SDK 小于19不设置状态栏透明效果");
		}
	}

	public void showProgress() {
		if (mProgressView != null) {
			mProgressView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The label is changed only when the progress view exists; otherwise the call does nothing.
	 */
	public void showProgress(int resId) {
		if (mProgressView != null) {
			mProgressView.setVisibility(View.VISIBLE);
			if (mProgressText != null) {
				((TextView) mProgressText).setText(resId);
			}
		}
	}
}
