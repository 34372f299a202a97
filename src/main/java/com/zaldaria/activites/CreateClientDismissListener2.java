/*
 * Dismiss listener for the phone-choice dialog on the create-client screen. When the dialog
 * closes, for any reason, it copies the dialog's selected number into the activity's contact phone
 * field.
 */
package com.zaldaria.activites;

import android.content.DialogInterface;

import com.zaldaria.widgets.ChooseDialog;

/**
 * 添加客户页面电话选择对话框关闭监听
 * 
 * @说明 将用户所选的电话填入电话输入框
 */
class CreateClientDismissListener2 implements DialogInterface.OnDismissListener {

	final CreateClientActivity activity;
	private final ChooseDialog phoneDialog;

	CreateClientDismissListener2(CreateClientActivity parent, ChooseDialog phoneDialog) {
		this.activity = parent;
		this.phoneDialog = phoneDialog;
	}

	@Override
	public void onDismiss(DialogInterface di) {
		activity.contactPhoneField.setText(phoneDialog.getSelectedNumber());
	}

}
