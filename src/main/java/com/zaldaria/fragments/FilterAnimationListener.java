/*
 * Reacts to the end of the filter panel's hide animation by setting the fragment's panel and mask
 * to GONE, so they no longer cover the list or take its taps. initFilterPanel attaches it to the
 * hide animation only.
 */
package com.zaldaria.fragments;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;

// 筛选面板隐藏动画结束后隐藏面板和遮罩
class FilterAnimationListener implements AnimationListener {

	final BusinessListFragment2 fragment;
		
	FilterAnimationListener (BusinessListFragment2 f) {
		this.fragment = f;
	}		
	@Override
	public void onAnimationEnd(Animation animation) {
		fragment.filterPanel.setVisibility(View.GONE);
		fragment.maskView.setVisibility(View.GONE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {

	}
}
