package com.zaldaria.activites;

import android.view.View;

/**
 * 添加客户页面确认按钮点击监听
 * 
 * @说明 提交客户信息并关闭确认对话框
 */
class CreateClientConfirmClick implements View.OnClickListener {

	private final String name;
	private final String phone;
	private final String address;
	final CreateClientActivity activity;

	CreateClientConfirmClick(CreateClientActivity parent, String name, String phone, String address) {
		this.activity = parent;
		this.name = name;
		this.phone = phone;
		this.address = address;
	}

	@Override
	public void onClick(View v) {
		activity.postClient(name, phone, address);
		activity.confirmDialog.dismiss();
	}

}
