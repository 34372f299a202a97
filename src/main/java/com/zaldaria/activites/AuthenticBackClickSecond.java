/*
 * Second click listener for AuthenticIndividualActivity. Like AuthenticBackClick, it forwards
 * every click to the activity's onBackPressed.
 */
package com.zaldaria.activites;

import android.view.View;

class AuthenticBackClickSecond implements View.OnClickListener {

	final AuthenticIndividualActivity activity;

	AuthenticBackClickSecond(AuthenticIndividualActivity parent) {
	
		this.activity = parent;
	}

	@Override
	public void onClick(View v) {
	    activity.onBackPressed();
	}

}
