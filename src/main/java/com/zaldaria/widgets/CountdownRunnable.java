/*
 * Runs on a worker thread: once per second it decrements the popup's secondsLeft and posts the new
 * value to the popup's handler, and it stops after posting zero.
 */
package com.zaldaria.widgets;

import android.os.Message;

class CountdownRunnable implements Runnable {
	final RetrievePasswordPopup popup;

	CountdownRunnable(RetrievePasswordPopup popup) {
		this.popup = popup;
	}

	@Override
	public void run() {
		while (popup.secondsLeft > 0) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException ie) {
				Thread.currentThread().interrupt();
			}
			popup.secondsLeft--;
			Message msg = new Message();
			msg.what = popup.secondsLeft;
			popup.countdownHandler.sendMessage(msg);
		}
	}
}
