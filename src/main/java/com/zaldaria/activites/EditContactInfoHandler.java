/*
 * Updates the phone or email re-send button from countdown messages on the thread that created
 * this Handler. The message's what holds the seconds left, and arg1 picks the button: 0 for phone,
 * 1 for email.
 */
package com.zaldaria.activites;

import android.os.Handler;
import android.os.Message;

import com.zaldaria.R;

/**
 * 编辑联系资料处理器
 * 
 * @功能: 验证码倒计时
 * @作用: 发送验证码后,显示倒计时及重新获取验证码.
 * @设计: 继承handler 重写handleMessage 按arg1区分按钮类型
 */
class EditContactInfoHandler extends Handler {
	
	final EditContactInfoActivity activity;

	EditContactInfoHandler(EditContactInfoActivity parent) {
		this.activity = parent;
	}
	
	/**
	 * 剩余时间大于0秒时显示剩余时间,否则恢复按钮
	 * 
	 */
	@Override
	public void handleMessage(Message msg) {
		// A positive count is shown in full-width brackets, so what=5 displays （5）. Any arg1 other
		// than 0 or 1 is ignored.
		if (msg.what > 0) {
			if (msg.arg1 == 0) {
				activity.rePhoneCodeButton.setText("（" + msg.what + "）");
				
			} else if (msg.arg1 == 1) {
				activity.reEmailCodeButton.setText("（" + msg.what + "）");
			}
			
		} else {
			// At zero the chosen button becomes clickable and enabled again. Its text goes back to
			// the re-get-code string and its background back to btn_selector_04.
			if (msg.arg1 == 0) {
				activity.rePhoneCodeButton.setClickable(true);
				activity.rePhoneCodeButton.setEnabled(true);
				activity.rePhoneCodeButton.setText(R.string.re_get_code);
				activity.rePhoneCodeButton.setBackgroundResource(R.drawable.btn_selector_04);
				
			} else if (msg.arg1 == 1) {
				activity.reEmailCodeButton.setClickable(true);
				activity.reEmailCodeButton.setEnabled(true);
				activity.reEmailCodeButton.setText(R.string.re_get_code);
				activity.reEmailCodeButton.setBackgroundResource(R.drawable.btn_selector_04);
			}
		}
		super.handleMessage(msg);
	}

}
