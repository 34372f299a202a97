/*
 * Runs one verification-code countdown. Starting from countdownSeconds, it sleeps a second,
 * decrements, and sends the remaining count to countdownHandler with the button type in arg1.
 */
package com.zaldaria.activites;

import android.os.Message;

/**
 * 编辑联系资料验证码倒计时
 * 
 * @说明 每隔一秒发送msg 更新剩余时间
 */
class EditContactInfoCountdown implements Runnable {
	
	private final int type;
	
	/** 每个按钮各自计数，手机和邮箱倒计时互不影响 */
	private int count;
	
	final EditContactInfoActivity activity;

	EditContactInfoCountdown(EditContactInfoActivity parent, int type) {
		this.activity = parent;
		this.type = type;
		this.count = parent.countdownSeconds;
	}
	
	@Override
	public void run() {
		while (count > 0) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException ex) {
				// An interrupt does not stop the loop. With the flag restored, later sleeps throw
				// at once, so the remaining counts are sent without delay.
				Thread.currentThread().interrupt();
			}
			
			count--;
			
			Message msg = new Message();
			msg.what = count;
			msg.arg1 = type;
			activity.countdownHandler.sendMessage(msg);
		}
	}
	
}
