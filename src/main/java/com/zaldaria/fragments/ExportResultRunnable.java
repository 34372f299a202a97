/*
 * Runs on the UI thread after an export attempt: it shows the given string resource as a toast
 * unless it is 0, then hides the progress indicator.
 */
package com.zaldaria.fragments;

import com.zaldaria.util.ToastUtils;

class ExportResultRunnable implements Runnable {
	
	final ExportContactsTask owner;
	private final int messageRes;
	
	ExportResultRunnable(ExportContactsTask owner
			, int messageRes) {
		this.owner = owner;
		this.messageRes = messageRes;
	}
	
	@Override
	public void run() {
		
		if (messageRes != 0) {
			ToastUtils.showToast(messageRes);
		}
		
		owner.owner.activity.hideProgress();
	}
}
