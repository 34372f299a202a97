/*
 * Hides ProductListFragment's filter panel and mask when the hide animation ends, so both stay
 * visible while it plays and then become GONE.
 */
package com.zaldaria.fragments;

import android.view.View;
import android.view.animation.Animation;

class MarketFilterAnimListener implements Animation.AnimationListener {

	final ProductListFragment fragment;
	
	MarketFilterAnimListener(ProductListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onAnimationStart(Animation arg0) {}
	
	@Override
	public void onAnimationRepeat(Animation arg0) {}
	
	@Override
	public void onAnimationEnd(Animation arg0) {
		fragment.filterPanel.setVisibility(View.GONE);
		fragment.maskView.setVisibility(View.GONE);
	}
	
}
