/*
 * Share result callback: when a share completes, asks InviteActivity to add the share score.
 */
package com.zaldaria.activites;

import com.zaldaria.share.ShareListener;

class InviteCallback extends ShareListener {

	final InviteActivity activity;

	InviteCallback(InviteActivity activity){
		this.activity = activity;
	}

	@Override
	public void onComplete(Object value) {
		activity.addShareScore();
	}

}
