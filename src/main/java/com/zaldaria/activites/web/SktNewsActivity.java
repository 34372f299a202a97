/*
 * Shows one news item from the "SKT_NEWS" intent extra in a WebView, which it loads with a POST
 * carrying the user id, key and news id, and lets the user praise and share the item. Praise and
 * share each post to the server and show a spinner in place of their panel while waiting. On
 * success each adds one to the counter string held on the News object. Sharing goes through a
 * SharePopup whose Tencent listener builds QQ or Qzone bundles. A completed Tencent share and any
 * broadcast on the share callback action each call sendShare, and the share panel only becomes
 * clickable once mHandler receives a message.
 */
package com.zaldaria.activites.web;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zaldaria.R;
import com.zaldaria.activites.base.BaseActivity;
import com.zaldaria.application.SoukeApplication;
import com.zaldaria.model.News;
import com.zaldaria.model.UserInfo;
import com.zaldaria.share.ShareListener;
import com.zaldaria.util.AppUtils;
import com.zaldaria.util.ServerUrls;
import com.zaldaria.util.ToastUtils;
import com.zaldaria.widgets.SharePopup;
import com.zaldaria.widgets.TencentShareListener;
import com.tencent.tauth.Tencent;

public class SktNewsActivity extends BaseActivity implements View.OnClickListener {
	private TextView mTitleTv;
	private ImageButton mBackBtn;
	private WebView mWeb;
	ProgressBar mProgress;
	/**
	 * Read once in onCreate and then changed in place: zanTimes and shareTimes are rewritten after
	 * each successful request.
	 */
	News mSktNews;
	/* 赞 */
	LinearLayout mZanPanel;
	/* 分享 */
	LinearLayout mSharePanel;
	ImageView mZanIcon;
	ImageView mShareIcon;
	ProgressBar mZanProgress;
	ProgressBar mShareProgress;
	TextView mZanCount;
	TextView mShareCount;
	/* 腾讯分享 */
	ShareListener mTencentCallBack;
	Tencent mTencent;
	/* 分享按钮弹出窗口 */
	SharePopup mSharePop;
	/* 遮罩板 */
	View mMask;

	/**
	 * Any message, whatever its contents, enables sharing. findViews passes this handler to
	 * AppUtils.sendInBackgroundWithHandler, and the share panel gets its click listener only here.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mShareIcon.setImageResource(R.drawable.icon_sktnews_share);
			mShareCount.setTextColor(getResources()
					.getColor(R.color.scheme_1));
			mSharePanel.setBackgroundResource(R.drawable.btn_item_selector);
			mSharePanel.setOnClickListener(SktNewsActivity.this);
		}
	};

	/**
	 * Registered in onCreate with a sender permission and unregistered in onDestroy; each matching
	 * broadcast adds one share through sendShare.
	 */
	private BroadcastReceiver mShareCountBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			sendShare();
		}
	};

	/**
	 * SharePopup calls this with a share type: -2 builds a Qzone bundle, -1 builds a QQ bundle,
	 * and any other value does nothing. It uses mSharePop, mTencent and mTencentCallBack, which
	 * onClick creates before attaching this listener to the popup.
	 */
	private TencentShareListener mTencentShareListener = new TencentShareListener() {

		@Override
		public void onTencentShare(int shareType) {

			String targetUrl = "http://m.salesapp.example/salesknowledge/showsalesknowledge0.php?nId="
					+ mSktNews.newsId;

			String imageUrl = mSktNews.picture;
			String title = mSktNews.title;
			String summary = mSktNews.description;
			String appName = getString(R.string.app_name) + "YOUR_TENCENT_APP_ID";

			switch (shareType) {
			case -2:
				Bundle qzoneParam = mSharePop.buildQzoneBundle(targetUrl, imageUrl, title,
						summary, appName);
				mTencent.shareToQzone(SktNewsActivity.this, qzoneParam,
						mTencentCallBack);
				break;
			case -1:
				Bundle qqParam = mSharePop.buildQqBundle(targetUrl, imageUrl, title,
						summary, appName);
				mTencent.shareToQQ(SktNewsActivity.this, qqParam,
						mTencentCallBack);
				break;
			default:
				break;
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_skt_news);

		// Must come before findViews, which dereferences mSktNews along with webViewSetting; a
		// missing extra leaves it null and findViews then throws a NullPointerException.
		mSktNews = (News) getIntent().getSerializableExtra("SKT_NEWS");

		registerBroadcastReceiver();

		findViews();

	}

	@JavascriptInterface
	private void addJSInterface() {
		AndroidJSInterface jsi = new AndroidJSInterface(this);
		mWeb.addJavascriptInterface(jsi, jsi.getInterface());
	}

	private void findViews() {

		findViewById(R.id.head_btn_search).setVisibility(View.INVISIBLE);
		findViewById(R.id.head_btn_1).setVisibility(View.INVISIBLE);
		mBackBtn = (ImageButton) findViewById(R.id.new_head_back);
		mTitleTv = (TextView) findViewById(R.id.new_head_text);
		mTitleTv.setText(R.string.sale_assistant);

		mBackBtn.setOnClickListener(this);

		mMask = findViewById(R.id.mask);

		mProgress = (ProgressBar) findViewById(R.id.web_progress);
		mWeb = (WebView) findViewById(R.id.skt_news_web);
		WebSettings webSetting = mWeb.getSettings();
		webSetting.setSavePassword(false);
		webSetting.setSaveFormData(false);
		webSetting.setSupportZoom(false);
		// Enables JavaScript, starts the POST load and registers the script bridge, after the
		// basic settings above are applied.
		webViewSetting();

		mWeb.setWebChromeClient(new WebChromeClient() {
			// Feeds the 0 to 100 load progress to the bar and hides the bar once it reaches 100.
			public void onProgressChanged(WebView view, int newProgress) {
				mProgress.setProgress(newProgress);
				if (newProgress == 100)
					mProgress.setVisibility(View.GONE);
			}
		});

		mZanPanel = (LinearLayout) findViewById(R.id.skt_news_zan_panel);
		mSharePanel = (LinearLayout) findViewById(R.id.skt_news_share_panel);

		mZanIcon = (ImageView) findViewById(R.id.skt_news_zan_icon);
		mShareIcon = (ImageView) findViewById(R.id.skt_news_share_icon);

		mZanCount = (TextView) findViewById(R.id.skt_news_zan_count);
		mShareCount = (TextView) findViewById(R.id.skt_news_share_count);

		mZanProgress = (ProgressBar) findViewById(R.id.progress_zan);
		mShareProgress = (ProgressBar) findViewById(R.id.progress_share);

		// canPraise false means the item is already praised: white background, the praised icon
		// and no listener. sendZan leaves the panel in this same state after a successful praise.
		mZanPanel.setBackgroundResource(!mSktNews.canPraise ? R.color.white
				: R.drawable.btn_item_selector);
		mZanIcon.setImageResource(!mSktNews.canPraise ? R.drawable.icon_sktnews_zaned
				: R.drawable.icon_sktnews_zan);
		mZanPanel.setOnClickListener(!mSktNews.canPraise ? null : this);

		// Counts are strings on News and are shown as they are; sendShare and sendZan parse them
		// back with Integer.parseInt.
		mZanCount.setText(mSktNews.zanTimes);
		mShareCount.setText(mSktNews.shareTimes);

		AppUtils.sendInBackgroundWithHandler(ServerUrls.of(mSktNews.picture), mSktNews.uniqueKey, mHandler);

	}

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	@JavascriptInterface
	private void webViewSetting() {
		mWeb.getSettings().setJavaScriptEnabled(true);// 设置WebView属性,运行执行js脚本
		mWeb.getSettings().setDefaultTextEncodingName("utf-8");

		// The form body joins key=value pairs with &; getBytes() encodes it with the platform
		// default charset.
		String params = "userId=" + UserInfo.getUserId() + "&screat="
				+ SoukeApplication.getScreatKey() + "&NewsId=" + mSktNews.newsId;

		mWeb.postUrl(ServerUrls.of("https://api.salesapp.example/index.php?c=news&a=softnews_detail"),
				params.getBytes());

		// Exposes AndroidJSInterface to page scripts under the name returned by getInterface().
		AndroidJSInterface jsi = new AndroidJSInterface(this);
		mWeb.addJavascriptInterface(jsi, jsi.getInterface());

	}

	private void registerBroadcastReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.share.sktnews.callback");
		// Only senders holding the given permission can deliver this action, and the null
		// scheduler runs onReceive on the main thread.
		registerReceiver(mShareCountBroadcastReceiver, intentFilter, "com.zaldaria.permission.SHARE_CALLBACK", null);
	}

	/**
	 * Hides the share panel behind its spinner so it cannot be tapped again until the request
	 * finishes, and both callbacks restore it. Called from the share broadcast and from the
	 * Tencent callback's onComplete.
	 */
	final void sendShare() {
		mShareProgress.setVisibility(View.VISIBLE);
		mSharePanel.setVisibility(View.INVISIBLE);
		RequestParams params = new RequestParams();
		params.put("NewsId", mSktNews.newsId);

		doPost("https://api.salesapp.example/index.php?c=news&a=softnews_share", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, String content) {
				mShareProgress.setVisibility(View.INVISIBLE);
				mSharePanel.setVisibility(View.VISIBLE);

				// Counts the share locally without reading the response, so "7" becomes "8". A
				// shareTimes that is not a decimal integer makes parseInt throw.
				mSktNews.shareTimes = String.valueOf(Integer.parseInt(mSktNews.shareTimes) + 1);
				mShareCount.setText(mSktNews.shareTimes);
			}

			@Override
			public void onFailure(Throwable error, String content) {
				mShareProgress.setVisibility(View.INVISIBLE);
				mSharePanel.setVisibility(View.VISIBLE);
				ToastUtils.showIconToast(ToastUtils.iconPrompt,
						R.string.request_error_prompt);
			}
		});
	}

	/**
	 * Posts the praise with the user id, key and news id, and hides the panel during the request
	 * so it cannot be sent twice.
	 */
	private void sendZan() {
		mZanProgress.setVisibility(View.VISIBLE);
		mZanPanel.setVisibility(View.INVISIBLE);
		RequestParams params = new RequestParams();
		params.put("userId", UserInfo.getUserId());
		params.put("screat", SoukeApplication.getScreatKey());
		params.put("NewsId", mSktNews.newsId);

		doPost("https://api.salesapp.example/index.php?c=news&a=softnews_praise", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, String content) {
				mZanProgress.setVisibility(View.INVISIBLE);
				mZanPanel.setVisibility(View.VISIBLE);

				// Same local increment as for shares. The listener is then dropped so the item
				// cannot be praised again from this screen.
				mSktNews.zanTimes = String.valueOf(Integer.parseInt(mSktNews.zanTimes) + 1);
				mZanCount.setText(mSktNews.zanTimes);
				mZanIcon.setImageResource(R.drawable.icon_sktnews_zaned);
				mZanPanel.setOnClickListener(null);
				mZanPanel.setBackgroundResource(R.color.white);
			}

			@Override
			public void onFailure(Throwable error, String content) {
				mZanProgress.setVisibility(View.INVISIBLE);
				mZanPanel.setVisibility(View.VISIBLE);
				ToastUtils.showIconToast(ToastUtils.iconPrompt,
						R.string.request_error_prompt);
			}
		});
	}

	/**
	 * Forwards share results to Tencent so they reach mTencentCallBack, which stays null until the
	 * share popup is first opened.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intentData) {

		super.onActivityResult(requestCode, resultCode, intentData);

		/* 加这个才可以显示分享结果 */
		Tencent.onActivityResultData(requestCode, resultCode, intentData,
				mTencentCallBack);

	}

	@Override
	public void onClick(View view) {

		String str;
		switch (view.getId()) {
		case R.id.new_head_back:
			onBackPressed();
			break;
		case R.id.skt_news_zan_panel:
			sendZan();
			break;
		case R.id.skt_news_share_panel:
			// The popup, the Tencent instance and the callback are built once, on the first share
			// tap, and reused afterwards. The callback counts a completed share through sendShare.
			if (mSharePop == null) {
				mSharePop = new SharePopup(this);
				mSharePop.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						mMask.setVisibility(View.GONE);
					}
				});
				mTencent = Tencent.createInstance("YOUR_TENCENT_APP_ID",
						getApplicationContext());
				mTencentCallBack = new ShareListener() {
					@Override
					public void onComplete(Object obj) {
						super.onComplete(obj);
						sendShare();
					}

				};
				mSharePop.setTencentListener(mTencentShareListener);
			}

			// Content is reset on every tap. It uses the cached image path keyed by uniqueKey, the
			// same key passed to AppUtils.sendInBackgroundWithHandler in findViews.
			str = "http://m.salesapp.example/salesknowledge/showsalesknowledge0.php?nId=" + mSktNews.newsId;
			mSharePop.setShareContent(str, mSktNews.title, mSktNews.description,
					AppUtils.getUserIconCachePath(mSktNews.uniqueKey));
			// The mask is shown while the popup is open, and the dismiss listener above hides it.
			mMask.setVisibility(View.VISIBLE);
			mSharePop.showAtLocation(getWindow().getDecorView(),
					Gravity.BOTTOM, 0, 0);
			break;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Pairs with registerBroadcastReceiver in onCreate.
		unregisterReceiver(mShareCountBroadcastReceiver);
	}
}
