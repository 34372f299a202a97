/*
 * Shows a product's web page from the "Business_Order" extra, or an about page when that extra is
 * absent. A header button opens a SharePopup for QQ and Qzone. The share image URL arrives in a
 * separate extra and is used only for the Tencent bundles. Shares are not counted here, because
 * the Tencent callback is a plain ShareListener.
 */
package com.zaldaria.activites.web;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zaldaria.R;
import com.zaldaria.activites.base.BaseActivity;
import com.zaldaria.model.Product;
import com.zaldaria.share.ShareListener;
import com.zaldaria.util.AppUtils;
import com.zaldaria.util.ServerUrls;
import com.zaldaria.widgets.SharePopup;
import com.zaldaria.widgets.TencentShareListener;
import com.tencent.tauth.Tencent;

public class WebViewActivity extends BaseActivity implements View.OnClickListener {

	private TextView mTitleTv;
	private ImageButton mBackBtn;
	private ImageButton mShareBtn;
	private WebView mWeb;
	ProgressBar mProgress;
	/**
	 * Null-checked in findViews and replaced there by a Product whose only set field is website,
	 * so later code does not see null.
	 */
	Product mBOrder;
	/* 腾讯分享 */
	ShareListener mTencentCallBack;
	Tencent mTencent;
	/* 分享按钮弹出窗口 */
	SharePopup mSharePop;
	/**
	 * Taken from the "Business_Order_Share_Img" extra; it is null when that extra is missing and
	 * is used only as the Tencent share image.
	 */
	String mTencentShareImageUrl;
	/* 遮罩板 */
	View mMask;

	/**
	 * -2 shares to Qzone, -1 to QQ, and anything else is ignored. mSharePop, mTencent and
	 * mTencentCallBack are set in onClick before this listener is attached.
	 */
	private TencentShareListener mTencentShareListener = new TencentShareListener() {

		@Override
		public void onTencentShare(int shareType) {
			String targetUrl = "http://m.salesapp.example/tuike/sellorders/showinfo.php?psid="
					+ mBOrder.psId;
			String imageUrl = mTencentShareImageUrl;
			String title = mBOrder.productName;
			String summary = mBOrder.pictureTitle;
			String appName = getString(R.string.app_name) + "YOUR_TENCENT_APP_ID";

			switch (shareType) {
			case -2:
				Bundle qzoneParam = mSharePop.buildQzoneBundle(targetUrl, imageUrl, title,
						summary, appName);
				mTencent.shareToQzone(WebViewActivity.this, qzoneParam,
						mTencentCallBack);
				break;
			case -1:
				Bundle qqParam = mSharePop.buildQqBundle(targetUrl, imageUrl, title,
						summary, appName);
				mTencent.shareToQQ(WebViewActivity.this, qqParam,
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
		setContentView(R.layout.activity_webview);

		mBOrder = (Product) getIntent().getSerializableExtra(
				"Business_Order");
		mTencentShareImageUrl = getIntent().getStringExtra(
				"Business_Order_Share_Img");
		findViews();
	}

	private void findViews() {
		findViewById(R.id.head_btn_search).setVisibility(View.INVISIBLE);
		mBackBtn = (ImageButton) findViewById(R.id.new_head_back);
		mShareBtn = (ImageButton) findViewById(R.id.head_btn_1);
		mShareBtn.setImageResource(R.drawable.icon_head_share);
		mTitleTv = (TextView) findViewById(R.id.new_head_text);
		mTitleTv.setText(R.string.border_product_title);

		mBackBtn.setOnClickListener(this);
		mShareBtn.setOnClickListener(this);

		// No product means the about page: the share button is hidden and has no listener, so the
		// share branch of onClick, which reads psId, is not reached.
		if (mBOrder == null) {
			mBOrder = new Product();
			mBOrder.website = ServerUrls.of("http://m.salesapp.example/about.php");

			mTitleTv.setText(R.string.about_me);
			mShareBtn.setVisibility(View.INVISIBLE);
			mShareBtn.setOnClickListener(null);
		}

		mMask = findViewById(R.id.mask);
		// Tapping the mask dismisses the popup through onClick, and the popup's dismiss listener
		// then hides the mask.
		mMask.setOnClickListener(this);

		mProgress = (ProgressBar) findViewById(R.id.web_progress);
		mWeb = (WebView) findViewById(R.id.skt_news_web);
		WebSettings webSetting = mWeb.getSettings();
		webSetting.setSavePassword(false);
		webSetting.setSaveFormData(false);
		webSetting.setSupportZoom(false);
		webSetting.setJavaScriptEnabled(true);
		webSetting.setDefaultTextEncodingName("utf-8");

		mWeb.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int newProgress) {
				mProgress.setProgress(newProgress);
				if (newProgress == 100)
					mProgress.setVisibility(View.GONE);
			}
		});

		// Loads with a plain GET; the URL comes from the product or from the about fallback above.
		mWeb.loadUrl(mBOrder.website);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intentData) {

		super.onActivityResult(requestCode, resultCode, intentData);

		/* 加这个才可以显示分享结果 */
		Tencent.onActivityResultData(requestCode, resultCode, intentData,
				mTencentCallBack);

	}

	@Override
	public void onClick(View v) {
		String str;
		switch (v.getId()) {
		case R.id.new_head_back:
			onBackPressed();
			break;
		case R.id.head_btn_1:
			str = "http://m.salesapp.example/tuike/sellorders/showinfo.php?psid=" + mBOrder.psId;
			// Built once on the first share tap and reused; later taps only refresh the content.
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
				mTencentCallBack = new ShareListener();
				mSharePop.setTencentListener(mTencentShareListener);
			}
			// The image path is the cache path keyed by psId.
			mSharePop.setShareContent(str, mBOrder.productName, mBOrder.pictureTitle,
					AppUtils.getUserIconCachePath(mBOrder.psId));
			mMask.setVisibility(View.VISIBLE);
			mSharePop.showAtLocation(getWindow().getDecorView(),
					Gravity.BOTTOM, 0, 0);
			break;
		// Reached when the mask shown behind the open popup is tapped.
		case R.id.mask:
			mSharePop.dismiss();
			break;
		}
	}

}
