/*
 * Holds the phone ChooseDialog it was built with. On dismiss it writes that dialog's selected
 * number into the order client's contact phone field, and it does not read the dialog passed to
 * onDismiss.
 */
package com.zaldaria.activites;

import android.content.DialogInterface;

import com.zaldaria.widgets.ChooseDialog;

/**
 * 编辑订单-添加客户-选择电话dialog关闭监听
 * 
 * @说明 将所选电话号码显示在联系电话输入框中
 */
class EditOrderClientDismiss implements DialogInterface.OnDismissListener {
	
	private final ChooseDialog phoneDialog;
	
	final EditOrderClientActivity activity;
	
	EditOrderClientDismiss(EditOrderClientActivity parent, ChooseDialog phoneDialog) {
		
		this.activity = parent;
		this.phoneDialog = phoneDialog;
	}
	
	@Override
	public void onDismiss(DialogInterface di) {
		activity.contactPhoneEdit.setText(phoneDialog.getSelectedNumber());
	}

}
