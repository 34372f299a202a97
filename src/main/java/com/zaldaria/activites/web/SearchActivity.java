/*
 * Shows a web page whose URL arrives as an intent extra, with a progress bar fed by load progress.
 * Back steps through web history before leaving the screen. A close button appears once there is
 * history and finishes the screen at once. onCreate must set the layout and read the URL before
 * findViews, which both binds views and starts the load.
 */
package com.zaldaria.activites.web;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zaldaria.R;
import com.zaldaria.activites.base.BaseActivity;

public class SearchActivity extends BaseActivity implements View.OnClickListener {
	private TextView mTitleTv;
	private ImageButton mBackBtn;

	/**
	 * Visible only while the WebView has history to go back to.
	 */
	Button mClose;
	WebView mWeb;
	private String mUrl;
	ProgressBar mProgress;

	/** 初始化 */
	private void findViews() {
		mClose = (Button) this.findViewById(R.id.head_btn_1);
		mBackBtn = (ImageButton) this.findViewById(R.id.new_head_back);
		mTitleTv = (TextView) this.findViewById(R.id.new_head_text);
		mTitleTv.setText(R.string.search_client_result);
		mBackBtn.setOnClickListener(this);
		mClose.setOnClickListener(this);

		// 网页获取进度
		mProgress = (ProgressBar) this.findViewById(R.id.web_progress);

		mWeb = (WebView) this.findViewById(R.id.skt_news_web);
		// 设置WebView属性
		mWeb.getSettings().setSavePassword(false);
		mWeb.getSettings().setSaveFormData(false);
		mWeb.getSettings().setSupportZoom(true);
		mWeb.getSettings().setJavaScriptEnabled(true);

		mWeb.getSettings().setDefaultTextEncodingName("utf-8");

		mWeb.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		mWeb.getSettings().setLoadWithOverviewMode(true);

		mWeb.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// The bar is reset and shown because onProgressChanged hides it at 100.
				mProgress.setProgress(0);
				mProgress.setVisibility(View.VISIBLE);
				// Loading in the same view and returning true keeps link navigation inside this
				// WebView.
				view.loadUrl(url);
				// loadUrl is asynchronous, so history may not include the new page yet;
				// onPageFinished checks again once it has loaded.
				if (mWeb.canGoBack()) {
					mClose.setVisibility(View.VISIBLE);
				} 
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				if (view.canGoBack()) {
					mClose.setVisibility(View.VISIBLE);
				}
			}
		});

		mWeb.setWebChromeClient(new WebChromeClient() {
			// 获取网页加载进度
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				mProgress.setProgress(newProgress);
				// Hides the bar at 100; the next link tapped shows it again from 0.
				if (100 == newProgress) {
					mProgress.setVisibility(View.GONE);
				}
			}
		});

		mWeb.loadUrl(mUrl);
	}

	@Override
	public void onBackPressed() {
		if (mWeb.canGoBack()) {
			mWeb.goBack();
			// Example: history A→B; back goes to A, canGoBack becomes false, and the close button
			// hides.
			if (!mWeb.canGoBack()) {
				mClose.setVisibility(View.GONE);
			}
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.new_head_back:
			// The header back button shares the web-history behavior rather than finishing
			// directly.
			onBackPressed();
			break;
		case R.id.head_btn_1:
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_result_web);
		// Read before findViews because findViews loads mUrl at its end.
		mUrl = getIntent().getStringExtra("Sogou_Search_URL");
		findViews();
	}
}
