/*
 * Any broadcast it receives makes PointsRaidersActivity add the share score; the intent's contents
 * are not read.
 */
package com.zaldaria.activites;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class PointsRefreshReceiver extends BroadcastReceiver {

	final PointsRaidersActivity activity;

	PointsRefreshReceiver(PointsRaidersActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		activity.addShareScore();
	}

}
