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
		activity.provinceEdit.setText(activity.areaPopup.getProvinceName());
		int provinceId = activity.areaPopup.getProvinceId();
		activity.provinceEdit.setTag(provinceId);

		activity.cityEdit.setText(activity.areaPopup.getCityName());
		int cityId = activity.areaPopup.getCityId();
		activity.cityEdit.setTag(cityId);
	}

}
