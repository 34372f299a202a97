/*
 * Builds an auto-playing banner: a full-size ViewPager with a translucent bar over its bottom edge
 * that holds a one-line title and a row of indicator dots. setImageResources rebuilds one dot per
 * Product, keeping each title in its dot's tag, shows the first title, installs a new pager
 * adapter and page listener, and starts play. Play runs on a main-looper Handler: cycleTask runs
 * cycleStep every CYCLE_DELAY ms and reposts itself. stopPlay, detaching from the window, or
 * having fewer than two items ends the loop.
 */
package com.zaldaria.widgets;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldaria.R;
import com.zaldaria.model.Product;

import java.util.ArrayList;

/**
 * 自动轮播的广告图：ViewPager + 底部标题和圆点指示
 */
public class ImageCycleView extends FrameLayout {
	/**
	 * Milliseconds between automatic steps, passed to postDelayed.
	 */
	private static final long CYCLE_DELAY = 3000;

	/**
	 * Package-private, so other classes in this package can reach these fields; imageViews stays
	 * null until the first setImageResources call.
	 */
	ViewPager viewPager;
	TextView titleView;
	ImageView[] imageViews;
	int currentIndex;
	private LinearLayout indicatorGroup;
	/**
	 * Bound to the main looper, so posted steps run on the UI thread whatever thread starts play.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final ImageCycleTask cycleStep = new ImageCycleTask(this);
	/**
	 * Runs one step and then reposts itself through startPlay, so the loop repeats until the
	 * callback is removed.
	 */
	private final Runnable cycleTask = new Runnable() {
		@Override
		public void run() {
			cycleStep.run();
			startPlay();
		}
	};

	public ImageCycleView(Context context) {
		super(context);
		init();
	}

	public ImageCycleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/** 建立 ViewPager、标题和指示点（只建一次） */
	public void init() {
		// Makes init run only once; a second run would stack a second pager and bar.
		if (viewPager != null) {
			return;
		}
		Context context = getContext();
		// 8dp in pixels, so density 2.0 gives 16px sides and 8px top and bottom.
		int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
		viewPager = new ViewPager(context);
		viewPager.setOnTouchListener(new ImageCycleTouchListener(this));
		addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		LinearLayout bar = new LinearLayout(context);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		bar.setPadding(padding, padding / 2, padding, padding / 2);
		bar.setBackgroundColor(0x66000000);
		titleView = new TextView(context);
		titleView.setTextColor(0xffffffff);
		titleView.setSingleLine(true);
		// Width 0 with weight 1 gives the title whatever width the dots leave.
		bar.addView(titleView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		indicatorGroup = new LinearLayout(context);
		bar.addView(indicatorGroup, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		// FrameLayout stacks children, so bottom gravity lays the bar over the pager's lower edge.
		addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
	}

	/** 设置轮播的图片（Product.picture）和标题（Product.pictureTitle），从第一张开始播放 */
	public void setImageResources(ArrayList<Product> items, ImageCycleCallback callback) {
		// Stops first so no pending step runs while the dots are being replaced.
		stopPlay();
		indicatorGroup.removeAllViews();
		int padding = (int) (3 * getResources().getDisplayMetrics().density);
		// An empty list gives a zero-length array, an empty title and no autoplay.
		imageViews = new ImageView[items.size()];
		for (int i = 0; i < items.size(); i++) {
			ImageView dot = new ImageView(getContext());
			dot.setPadding(padding, 0, padding, 0);
			dot.setImageResource(i == 0 ? R.drawable.banner_dian_focus : R.drawable.banner_dian_blur);
			String title = items.get(i).pictureTitle;
			// A null title is stored as "" so reading the tag as a string never hits null.
			dot.setTag(title == null ? "" : title);
			imageViews[i] = dot;
			indicatorGroup.addView(dot);
		}
		currentIndex = 0;
		titleView.setText(imageViews.length > 0 ? imageViews[0].getTag().toString() : "");
		viewPager.setAdapter(new ImageCyclePagerAdapter(this, getContext(), items, callback));
		viewPager.setOnPageChangeListener(new ImageCyclePageListener(this));
		viewPager.setCurrentItem(0);
		startPlay();
	}

	public void startImageCycle() {
		startPlay();
	}

	public void stopImageCycle() {
		stopPlay();
	}

	/** 延时后翻到下一张 */
	void startPlay() {
		// Removing first means repeated calls never queue more than one pending step.
		handler.removeCallbacks(cycleTask);
		if (imageViews != null && imageViews.length > 1) {
			handler.postDelayed(cycleTask, CYCLE_DELAY);
		}
	}

	void stopPlay() {
		handler.removeCallbacks(cycleTask);
	}

	@Override
	protected void onDetachedFromWindow() {
		stopPlay();
		super.onDetachedFromWindow();
	}
}
