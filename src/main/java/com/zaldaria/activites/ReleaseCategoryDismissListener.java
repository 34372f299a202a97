/*
 * When the area popup closes, copies its province and city into the two inputs and stores each
 * one's index as that view's tag.
 */
package com.zaldaria.activites;

import android.widget.PopupWindow;

/**
 * 地址选择控制器
 */
class ReleaseCategoryDismissListener implements PopupWindow.OnDismissListener {

	final ReleaseBusinessActivity activity;

	ReleaseCategoryDismissListener(ReleaseBusinessActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss() {
		activity.provinceInput.setText(activity.areaPopup.getProvince());
		// The tag holds the index while the text holds the name.
		activity.provinceInput.setTag(activity.areaPopup.getProvinceIndex());

		activity.cityInput.setText(activity.areaPopup.getCity());
		activity.cityInput.setTag(activity.areaPopup.getCityIndex());
	}

}
