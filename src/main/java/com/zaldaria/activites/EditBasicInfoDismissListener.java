/*
 * When the province and city popup closes, copies the chosen province and city names into their
 * fields and keeps each index as that field's tag. This runs on every dismiss, so the fields
 * always mirror the popup's current selection.
 */
package com.zaldaria.activites;

import android.widget.PopupWindow;

/**
 * 编辑基本资料-省市选择弹窗关闭监听
 */
class EditBasicInfoDismissListener implements PopupWindow.OnDismissListener {

	final EditBasicInfoActivity activity;

	EditBasicInfoDismissListener(EditBasicInfoActivity parent) {
		this.activity = parent;
	}

	@Override
	public void onDismiss() {
		// 填入所选省份、城市及其id
		activity.provinceEdit.setText(activity.provincePopup.getProvince());
		activity.provinceEdit.setTag(activity.provincePopup.getProvinceIndex());
		activity.cityEdit.setText(activity.provincePopup.getCity());
		activity.cityEdit.setTag(activity.provincePopup.getCityIndex());
	}

}
