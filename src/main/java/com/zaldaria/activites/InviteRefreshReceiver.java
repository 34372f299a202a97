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
		// Only the app's own share callback (sent with its signature permission) is delivered here; it adds
		// share score, and the intent is not read.
		activity.addShareScore();
	}

}
