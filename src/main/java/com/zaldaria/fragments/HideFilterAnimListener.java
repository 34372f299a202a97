/*
 * Hides the filter panel and its mask only once the hide animation finishes, so both stay visible
 * while it plays.
 */
package com.zaldaria.fragments;

import android.view.View;
import android.view.animation.Animation;

class HideFilterAnimListener implements Animation.AnimationListener {

	final MarketSearchFragment owner;
	HideFilterAnimListener(MarketSearchFragment owner){
		this.owner = owner;
	}
	@Override
	public void onAnimationEnd(Animation animation) {
		owner.filterPanel.setVisibility(View.GONE);
		owner.maskView.setVisibility(View.GONE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

}
