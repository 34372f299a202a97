/*
 * On each close of the industry popup, writes the selected text and index into the industry field.
 * There is no empty-selection guard, so empty text is written as it is.
 */
package com.zaldaria.activites;

import android.widget.PopupWindow;

/**
 * 编辑机构资料所属行业选择弹窗关闭监听
 * 
 * @说明 将所选择的行业及其id设置到对应的控件中
 */
class EditIAInfoSecondDismiss implements PopupWindow.OnDismissListener {
	
	final EditIAInfoActivity activity;
	
	EditIAInfoSecondDismiss(EditIAInfoActivity parent) {
		this.activity = parent;
	}
	
	@Override
	public void onDismiss() {
		activity.industryEdit.setText(activity.industryPopup.takeSelectedItem());
		activity.industryEdit.setTag(activity.industryPopup.takeSelectedIndex());
	}

}
