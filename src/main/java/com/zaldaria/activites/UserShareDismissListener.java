/*
 * Dismiss callback for UserActrivity's share popup: every close, by any route, sets the mask view
 * back to GONE.
 */
package com.zaldaria.activites;

import android.view.View;
import android.widget.PopupWindow;

/**
 * 分享框关闭时隐藏遮罩
 */
class UserShareDismissListener implements PopupWindow.OnDismissListener {

	final UserActrivity activity;

	UserShareDismissListener(UserActrivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss() {
		activity.maskView.setVisibility(View.GONE);
	}

}
