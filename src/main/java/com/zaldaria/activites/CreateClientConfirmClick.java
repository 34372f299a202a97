/*
 * Confirm-button listener for the create-client dialog. On click it hands the contact, phone and
 * client name captured at construction to the activity's postClient, then closes the confirm
 * dialog.
 */
package com.zaldaria.activites;

import android.view.View;

/**
 * 添加客户页面确认按钮点击监听
 * 
 * @说明 提交客户信息并关闭确认对话框
 */
class CreateClientConfirmClick implements View.OnClickListener {

	private final String contact;
	private final String phone;
	private final String clientName;
	final CreateClientActivity activity;

	CreateClientConfirmClick(CreateClientActivity parent, String contact, String phone, String clientName) {
		this.activity = parent;
		// Values are captured once here, so this listener does not see later edits to the form.
		this.contact = contact;
		this.phone = phone;
		this.clientName = clientName;
	}

	@Override
	public void onClick(View v) {
		activity.postClient(contact, phone, clientName);
		activity.confirmDialog.dismiss();
	}

}
