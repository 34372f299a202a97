/*
 * On confirm, reads the birthday picker's date string, shows it in the birthday field, then closes
 * the picker. The date is read before the picker is dismissed.
 */
package com.zaldaria.activites;

import android.view.View;

/**
 * 编辑基本资料日期确认点击监听
 * 
 * @说明 写入所选日期并关闭选择框
 */
class EditBasicInfoConfirmClick implements View.OnClickListener {

	final EditBasicInfoActivity activity;

	EditBasicInfoConfirmClick(EditBasicInfoActivity parent) {
		this.activity = parent;
	}

	@Override
	public void onClick(View v) {
		String date = activity.birthdayPicker.getDate();

		activity.birthdayEdit.setText(date);
		activity.birthdayPicker.dismiss();
	}

}
