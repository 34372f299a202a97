package com.zaldaria.activites;

import android.view.View;

/**
 * 完善服务点击事件
 */
class ProvideBusinessClickListener implements View.OnClickListener {

	final ProvideBusinessActivity activity;

	/**
	 * The share fields are captured when the listener is built and passed unchanged on click.
	 */
	private final String shareTitle;

	private final String shareUrl;

	private final String shareText;

	private final String shareIcon;

	ProvideBusinessClickListener(ProvideBusinessActivity activity,
			String shareTitle, String shareUrl, String shareText,
			String shareIcon) {
		this.activity = activity;
		this.shareTitle = shareTitle;
		this.shareUrl = shareUrl;
		this.shareText = shareText;
		this.shareIcon = shareIcon;
	}

	@Override
	public void onClick(View view) {
		// Submits first, then closes the confirm dialog.
		activity.submitProvide(shareTitle, shareUrl, shareText, shareIcon);
		activity.confirmDialog.dismiss();
	}

}
