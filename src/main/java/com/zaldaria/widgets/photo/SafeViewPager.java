/*
 * Extends ViewPager so that an IllegalArgumentException during touch interception is logged rather
 * than propagated.
 */
package com.zaldaria.widgets.photo;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;

/**
 * ViewPager that swallows IllegalArgumentException thrown while intercepting touch events.
 */
public class SafeViewPager extends ViewPager {

	public SafeViewPager(Context context) {
		super(context);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// This stays false when the super call throws, so the pager does not intercept that event
		// and it goes on to the child views.
		boolean intercepted = false;
		try {
			intercepted = super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		return intercepted;
	}
}
