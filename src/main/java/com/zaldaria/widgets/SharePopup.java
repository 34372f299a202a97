/*
 * Bottom share sheet that sends a web page to WeChat through the WeChat SDK and passes the other
 * targets to listeners or the SMS app. setShareContent must run before any WeChat button is
 * tapped, because sendToWeChat builds its message from those fields. The share_qq_btn and
 * share_qzone_btn buttons only call TencentShareListener, and buildQqBundle and buildQzoneBundle
 * build parameter bundles for those targets. The two constructors differ only in layout and in
 * whether the third button is favorites or SMS.
 */
package com.zaldaria.widgets;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.zaldaria.R;
import com.zaldaria.model.UserInfo;
import com.zaldaria.util.ToastUtils;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class SharePopup extends PopupWindow implements View.OnClickListener {

	private IWXAPI wxApi;
	private String shareUrl, shareTitle, shareDescription, shareThumbPath;
	private WeChatShareListener wxListener;
	private TencentShareListener tencentListener;
	private Activity activity;

	public SharePopup(Activity context) {
		this.activity = context;
		// The SDK client is created and then registered with the same app id; sendToWeChat relies
		// on it.
		wxApi = WXAPIFactory.createWXAPI(this.activity, "YOUR_WECHAT_APP_ID");
		wxApi.registerApp("YOUR_WECHAT_APP_ID");

		View contentView = LayoutInflater.from(context).inflate(R.layout.popup_share, null);

		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		this.setContentView(contentView);
		this.setAnimationStyle(R.style.pop_anim_style);
		this.setFocusable(true);
		this.setTouchable(true);
		// Giving the popup a background drawable and making it outside-touchable lets taps outside
		// the sheet dismiss it.
		this.setBackgroundDrawable(new BitmapDrawable());
		this.setOutsideTouchable(true);
		contentView.setFocusableInTouchMode(true);

		contentView.findViewById(R.id.share_wx_btn).setOnClickListener(this);
		contentView.findViewById(R.id.share_pyq_btn).setOnClickListener(this);
		contentView.findViewById(R.id.share_sc_btn).setOnClickListener(this);
		contentView.findViewById(R.id.share_qq_btn).setOnClickListener(this);
		contentView.findViewById(R.id.share_qzone_btn).setOnClickListener(this);
		contentView.findViewById(R.id.share_cancel).setOnClickListener(this);
	}

	/**
	 * This overload inflates the SMS layout, which wires share_sms_btn where the other constructor
	 * wires share_sc_btn.
	 */
	public SharePopup(Activity context, boolean sms) {
		this.activity = context;
		wxApi = WXAPIFactory.createWXAPI(this.activity, "YOUR_WECHAT_APP_ID");
		wxApi.registerApp("YOUR_WECHAT_APP_ID");

		View contentView = LayoutInflater.from(context).inflate(R.layout.popup_share_sms, null);

		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		this.setContentView(contentView);
		this.setAnimationStyle(R.style.pop_anim_style);
		this.setFocusable(true);
		this.setTouchable(true);
		this.setBackgroundDrawable(new BitmapDrawable());
		this.setOutsideTouchable(true);
		contentView.setFocusableInTouchMode(true);

		contentView.findViewById(R.id.share_wx_btn).setOnClickListener(this);
		contentView.findViewById(R.id.share_pyq_btn).setOnClickListener(this);
		contentView.findViewById(R.id.share_sms_btn).setOnClickListener(this);
		contentView.findViewById(R.id.share_qq_btn).setOnClickListener(this);
		contentView.findViewById(R.id.share_qzone_btn).setOnClickListener(this);
		contentView.findViewById(R.id.share_cancel).setOnClickListener(this);
	}

	/**
	 * When WeChat is not installed, only a toast is shown and nothing is sent.
	 */
	private void sendToWeChat(int scene) {
		if (!wxApi.isWXAppInstalled()) {
			ToastUtils.showToast("抱歉！没有检测到您的微信应用");
		} else {
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = shareUrl;
			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = shareTitle;
			msg.description = shareDescription;
			// The thumbnail is optional: a null or empty path, or a file that fails to decode,
			// sends the message without one.
			if (shareThumbPath != null && !"".equals(shareThumbPath)) {
				Bitmap thumb = BitmapFactory.decodeFile(shareThumbPath);
				if (thumb != null) {
					// The thumbnail is scaled to 150x150 and the full-size bitmap, unless it is the
					// thumbnail itself, is recycled right away to free its memory.
					Bitmap thumbBmp = Bitmap.createScaledBitmap(thumb, 150, 150, true);
					if (thumbBmp != thumb)
						thumb.recycle();
					msg.setThumbImage(thumbBmp);
				}
			}

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// The current time in milliseconds is used as the request's transaction string.
			req.transaction = String.valueOf(System.currentTimeMillis());
			req.message = msg;
			req.scene = scene;
			wxApi.sendReq(req);
		}
	}

	/**
	 * Holds the fields shared by buildQqBundle and buildQzoneBundle, which differ only in the
	 * cflag each adds: 2 and 1 respectively.
	 */
	private Bundle buildBundle(String url, String imageUrl, String title, String desc, String appName) {
		final Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("targetUrl", url);
		params.putString("imageUrl", imageUrl);
		params.putString("title", title);
		params.putString("summary", desc);
		params.putString("appName", appName);
		return params;
	}

	public Bundle buildQqBundle(String url, String imageUrl, String title, String desc, String appName) {
		Bundle params = buildBundle(url, imageUrl, title, desc, appName);
		params.putInt("cflag", 2);
		return params;
	}

	public Bundle buildQzoneBundle(String url, String imageUrl, String title, String desc, String appName) {
		Bundle params = buildBundle(url, imageUrl, title, desc, appName);
		params.putInt("cflag", 1);
		return params;
	}

	public void shareToWeChatTimeline() {
		sendToWeChat(SendMessageToWX.Req.WXSceneTimeline);
	}

	public void shareToWeChatSession() {
		sendToWeChat(SendMessageToWX.Req.WXSceneSession);
	}

	public void setTencentListener(TencentShareListener tencentListener) {
		this.tencentListener = tencentListener;
	}

	public void setWeChatListener(WeChatShareListener wxListener) {
		this.wxListener = wxListener;
	}

	/**
	 * Stored as given; nothing is checked until a WeChat share reads these fields.
	 */
	public void setShareContent(String shareUrl, String shareTitle, String shareDescription, String shareThumbPath) {
		this.shareUrl = shareUrl;
		this.shareTitle = shareTitle;
		this.shareDescription = shareDescription;
		this.shareThumbPath = shareThumbPath;
	}

	/**
	 * Each branch ends by dismissing the popup, even when the WeChat send only showed the
	 * not-installed toast.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share_wx_btn:
			sendToWeChat(SendMessageToWX.Req.WXSceneSession);
			dismiss();
			break;

		case R.id.share_pyq_btn:
			sendToWeChat(SendMessageToWX.Req.WXSceneTimeline);
			dismiss();
			break;

		// The listener is notified before the send, so it runs even if WeChat is not installed.
		case R.id.share_sc_btn:
			if (wxListener != null)
				wxListener.onFavoriteShare();
			sendToWeChat(SendMessageToWX.Req.WXSceneFavorite);
			dismiss();
			break;

		// The share_qq_btn button passes -1 and the share_qzone_btn button passes -2 to the same
		// callback; this popup sends nothing itself for either.
		case R.id.share_qq_btn:
			if (tencentListener != null)
				tencentListener.onTencentShare(-1);
			dismiss();
			break;

		case R.id.share_qzone_btn:
			if (tencentListener != null)
				tencentListener.onTencentShare(-2);
			dismiss();
			break;

		case R.id.share_cancel:
			dismiss();
			break;

		// The SMS body joins the prompt string, a download link that carries the user id as both
		// query values, and labelled account and user-id lines. It then opens the SMS composer
		// through an smsto: intent.
		case R.id.share_sms_btn:
			String shareDes = activity.getString(R.string.app_share_desc_prompt);
			String location = String.format("http://m.salesapp.example/download.php?uid=%s&code=%s", UserInfo.getUserId(),
					UserInfo.getUserId());
			String account = "\n加我好友：" + UserInfo.getAccount();
			String recommend = "\n邀请码：" + UserInfo.getUserId();
			Intent it = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
			it.putExtra("sms_body", shareDes + " - " + location + account + recommend);
			activity.startActivity(it);
			dismiss();
			break;
		}
	}

}
