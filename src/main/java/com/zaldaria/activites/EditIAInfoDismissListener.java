/*
 * Dismiss listener for the organization-info area popup. On every close it copies the province and
 * city names into their fields and stores each index, autoboxed to Integer, as that field's tag.
 */
package com.zaldaria.activites;

import android.widget.PopupWindow;

/**
 * 编辑机构资料-省市选择弹窗关闭监听
 * 
 * @说明 设置所在省市及其id
 */
class EditIAInfoDismissListener implements PopupWindow.OnDismissListener {
	
	final EditIAInfoActivity activity;
	
	EditIAInfoDismissListener(EditIAInfoActivity parent) {
		this.activity = parent;
	}
	
	@Override
	public void onDismiss() {
		activity.provinceEdit.setText(activity.areaPopup.getProvince());
		int provinceId = activity.areaPopup.getProvinceIndex();
		activity.provinceEdit.setTag(provinceId);

		activity.cityEdit.setText(activity.areaPopup.getCity());
		int cityId = activity.areaPopup.getCityIndex();
		activity.cityEdit.setTag(cityId);
	}

}
