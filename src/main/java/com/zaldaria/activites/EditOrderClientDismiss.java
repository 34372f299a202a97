package com.zaldaria.activites;

import android.content.DialogInterface;

import com.zaldaria.widgets.ChooseDialog;

/**
 * 编辑订单-添加客户-选择电话dialog关闭监听
 * 
 * @说明 将所选电话号码显示在联系电话输入框中
 */
class EditOrderClientDismiss implements DialogInterface.OnDismissListener {
	
	private final ChooseDialog optionPopup;
	
	final EditOrderClientActivity activity;
	
	EditOrderClientDismiss(EditOrderClientActivity parent, ChooseDialog ak) {
		
		this.activity = parent;
		this.optionPopup = ak;
	}
	
	@Override
	public void onDismiss(DialogInterface di) {
		activity.contactPhoneEdit.setText(optionPopup.getSelectedNumber());
	}

}
