package com.zaldaria.activites;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class InviteRefreshReceiver extends BroadcastReceiver {

	final InviteActivity activity;

	InviteRefreshReceiver(InviteActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Any broadcast delivered here adds share score; the intent is not read.
		activity.addShareScore();
	}

}
