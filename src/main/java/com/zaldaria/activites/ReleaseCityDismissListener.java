/*
 * When the industry popup closes, writes its selected item into the industry input and the
 * selected index into that input's tag.
 */
package com.zaldaria.activites;

import android.widget.PopupWindow;

/**
 * 行业选择控制器
 */
class ReleaseCityDismissListener implements PopupWindow.OnDismissListener {

	final ReleaseBusinessActivity activity;

	ReleaseCityDismissListener(ReleaseBusinessActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss() {
		activity.industryInput.setText(activity.industryPopup.takeSelectedItem());
		activity.industryInput.setTag(activity.industryPopup.takeSelectedIndex());
	}

}
