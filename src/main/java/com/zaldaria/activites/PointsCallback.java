/*
 * Share result callback: when a share completes, asks PointsRaidersActivity to add the share
 * score.
 */
package com.zaldaria.activites;

import com.zaldaria.share.ShareListener;

class PointsCallback extends ShareListener {

	final PointsRaidersActivity activity;

	PointsCallback(PointsRaidersActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onComplete(Object value) {
		activity.addShareScore();
	}

}
