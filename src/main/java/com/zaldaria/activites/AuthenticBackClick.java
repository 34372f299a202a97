/*
 * Click listener that sends any click to the owning AuthenticIndividualActivity's onBackPressed,
 * so the view acts like the system back key.
 */
package com.zaldaria.activites;

import android.view.View;

/**
 * 实名认证返回点击监听
 * 
 * @说明 点击返回按钮
 */
class AuthenticBackClick implements View.OnClickListener {

	final AuthenticIndividualActivity activity;

	AuthenticBackClick(AuthenticIndividualActivity parent) {
		this.activity = parent;
	}

	@Override
	public void onClick(View v) {
	    activity.onBackPressed();
	}

}
