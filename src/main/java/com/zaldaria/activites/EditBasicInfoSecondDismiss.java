/*
 * On every dismiss of the industry popup, puts the selected item text into the industry field and
 * its index into that field's tag. There is no check for an empty selection.
 */
package com.zaldaria.activites;

import android.widget.PopupWindow;

/**
 * 编辑基本资料-行业选择弹窗关闭监听
 */
class EditBasicInfoSecondDismiss implements PopupWindow.OnDismissListener {

	final EditBasicInfoActivity activity;

	EditBasicInfoSecondDismiss(EditBasicInfoActivity parent) {
		this.activity = parent;
	}

	@Override
	public void onDismiss() {
		activity.industryEdit.setText(activity.industryPopup.takeSelectedItem());
		activity.industryEdit.setTag(activity.industryPopup.takeSelectedIndex());
	}

}
