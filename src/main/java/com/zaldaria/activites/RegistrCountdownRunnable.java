/*
 * Counts activity.countdown down by one each second on the thread running it, posting each new
 * value to activity.handler; starting from 3, it sends 2, 1 and then 0.
 */
package com.zaldaria.activites;

import android.os.Message;

class RegistrCountdownRunnable implements Runnable {

	final RegistrActivity activity;

	RegistrCountdownRunnable(RegistrActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		while (activity.countdown > 0) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				// Restores the interrupt flag; the loop still decrements and carries on.
				Thread.currentThread().interrupt();
			}
			activity.countdown--;
			Message msg = new Message();
			msg.what = activity.countdown;
			activity.handler.sendMessage(msg);
		}
	}

}
