/*
 * Click handler for the close-app choice in UserActrivity's logout dialog: it closes that dialog,
 * then finishes the activity with result 122.
 */
package com.zaldaria.activites;

import android.view.View;

/**
 * 关闭应用：以122返回
 */
class CloseAppListener implements View.OnClickListener {

	final UserActrivity activity;

	CloseAppListener(UserActrivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.logoutDialog.dismiss();
		activity.setResult(122);
		activity.finish();
	}

}
