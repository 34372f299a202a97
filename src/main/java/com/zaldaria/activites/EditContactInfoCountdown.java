package com.zaldaria.activites;

import android.os.Message;

/**
 * 编辑联系资料验证码倒计时
 * 
 * @说明 每隔一秒发送msg 更新剩余时间
 */
class EditContactInfoCountdown implements Runnable {
	
	private final int type;
	
	final EditContactInfoActivity activity;

	EditContactInfoCountdown(EditContactInfoActivity parent, int type) {
		this.activity = parent;
		this.type = type;
	}
	
	@Override
	public void run() {
		while (activity.countdownSeconds > 0) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException ex) {
				Thread.currentThread().interrupt();
			}
			
			activity.countdownSeconds--;
			
			Message msg = new Message();
			msg.what = activity.countdownSeconds;
			msg.arg1 = type;
			activity.countdownHandler.sendMessage(msg);
		}
	}
	
}
