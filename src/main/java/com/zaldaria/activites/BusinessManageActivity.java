/*
 * Hosts three list pages in a swipeable pager under three tab labels, with a line under the tabs
 * that slides to the selected one, plus a header button that drops down a menu for creating
 * entries. Tab clicks only ask the pager to change page; onPageSelected then animates the line,
 * records currentTab and recolors the tabs. currentTab is shared by the page listener and the
 * click handler and must match the page the line sits under. The drop-down is built on first use,
 * and its three buttons each start another screen and dismiss it.
 */
package com.zaldaria.activites;

import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zaldaria.R;
import com.zaldaria.activites.base.BaseActivity;
import com.zaldaria.adapter.HomePagerAdapter;
import com.zaldaria.fragments.BusinessListFragment2;
import com.zaldaria.fragments.BusinessListFragment3;
import com.zaldaria.fragments.RewardListFragment;
import com.zaldaria.util.AppUtils;

import java.util.ArrayList;

public class BusinessManageActivity extends BaseActivity
	implements ViewPager.OnPageChangeListener, View.OnClickListener
{

	private TextView titleText;
	
	private ImageButton backButton;
	
	private ImageButton addButton;
	
	private ViewPager viewPager;
	
	private TextView myBusinessTab;
	
	private TextView releasedBusinessTab;
	
	private TextView myRewardTab;
	
	private ImageView lineImage;
	
	/**
	 * Width in pixels of one tab and of the indicator line, set to a third of the screen width in
	 * initLineIndicator.
	 */
	private int tabWidth = 0;
	
	/**
	 * Index of the selected page; onPageSelected reads it as the animation's start before
	 * overwriting it.
	 */
	private int currentTab = 0;
	
	private int screenWidth;
	
	private PopupWindow addPopup;
	
	private Button releaseBusinessButton;
	
	private Button addBusinessButton;
	
	private Button addRewardButton;
	
	
	
	private void initViewPager() {
		// List order fixes the page indexes 0, 1 and 2 that highlightTab and the tab clicks rely
		// on.
		ArrayList fragments = new ArrayList();
		fragments.add(new BusinessListFragment2());
		fragments.add(new BusinessListFragment3());
		fragments.add(new RewardListFragment());
		viewPager = (ViewPager) findViewById(R.id.business_manager_viewpager);
		viewPager.setAdapter(new HomePagerAdapter(getSupportFragmentManager(), fragments));
		viewPager.setCurrentItem(currentTab);
		viewPager.setOnPageChangeListener(this);
	}
	
	
	private void initLineIndicator() {
		lineImage = (ImageView) findViewById(R.id.line);
		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager windowManager = getWindowManager();
		windowManager.getDefaultDisplay().getMetrics(metrics);
		screenWidth = metrics.widthPixels;
		// E.g. a 1080 px wide screen gives 360 px per tab; the line is one tab wide and 3 px tall.
		tabWidth = screenWidth / 3;
		LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(tabWidth, 3);
		lineImage.setLayoutParams(lineParams);
		Matrix matrix = new Matrix();
		matrix.postTranslate(tabWidth, 0);
		lineImage.setImageMatrix(matrix);
	}
	
	private void initHeader() {
		findViewById(R.id.head_btn_search).setVisibility(View.INVISIBLE);
		backButton = (ImageButton) findViewById(R.id.new_head_back);
		titleText = (TextView) findViewById(R.id.new_head_text);
		titleText.setText(R.string.my_business);
		addButton = (ImageButton) findViewById(R.id.head_btn_1);
		backButton.setOnClickListener(this);
		addButton.setOnClickListener(this);
		myBusinessTab = (TextView) findViewById(R.id.my_business_tab);
		releasedBusinessTab = (TextView) findViewById(R.id.released_business_tab);
		myRewardTab = (TextView) findViewById(R.id.my_reward_tab);
		myBusinessTab.setOnClickListener(this);
		releasedBusinessTab.setOnClickListener(this);
		myRewardTab.setOnClickListener(this);
	}
	
	/**
	 * The selected tab gets a transparent background and the system color; the other two get white
	 * backgrounds and the black_transparent color.
	 */
	private void highlightTab(int position) {
		switch (position) {
		case 0:
			myBusinessTab.setBackgroundResource(R.color.transparent);
			myBusinessTab.setTextColor(getResources().getColor(R.color.system));
			releasedBusinessTab.setBackgroundResource(R.color.white);
			releasedBusinessTab.setTextColor(getResources().getColor(R.color.black_transparent));
			myRewardTab.setBackgroundResource(R.color.white);
			myRewardTab.setTextColor(getResources().getColor(R.color.black_transparent));
			break;
		case 1:
			releasedBusinessTab.setBackgroundResource(R.color.transparent);
			releasedBusinessTab.setTextColor(getResources().getColor(R.color.system));
			myRewardTab.setBackgroundResource(R.color.white);
			myRewardTab.setTextColor(getResources().getColor(R.color.black_transparent));
			myBusinessTab.setBackgroundResource(R.color.white);
			myBusinessTab.setTextColor(getResources().getColor(R.color.black_transparent));
			break;
		case 2:
			myRewardTab.setBackgroundResource(R.color.transparent);
			myRewardTab.setTextColor(getResources().getColor(R.color.system));
			myBusinessTab.setBackgroundResource(R.color.white);
			myBusinessTab.setTextColor(getResources().getColor(R.color.black_transparent));
			releasedBusinessTab.setBackgroundResource(R.color.white);
			releasedBusinessTab.setTextColor(getResources().getColor(R.color.black_transparent));
			break;
		}
	}
	
	private void initAddPopup() {
		if (addPopup == null) {
			// Built once; e.g. on a 1080 px screen the popup is 525 px wide and each button is 525
			// / 3.5 = 150 px tall.
			int width = screenWidth / 2 - 15;
			
			LayoutInflater inflater = getLayoutInflater();
			View view = inflater.inflate(R.layout.popup_add_2, null);
			
			addPopup = new PopupWindow(view, width, LinearLayout.LayoutParams.WRAP_CONTENT);
			addPopup.setFocusable(true);
			addPopup.setTouchable(true);
			// PopupWindow needs a background drawable for outside touches to dismiss it, so an
			// empty one is set.
			addPopup.setBackgroundDrawable(new BitmapDrawable());
			addPopup.setOutsideTouchable(true);
			view.setFocusableInTouchMode(true);
			
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					(int)(width / 3.5));
			
			
			releaseBusinessButton = (Button) view.findViewById(R.id.release_business);
			addBusinessButton = (Button) view.findViewById(R.id.add_business);
			addRewardButton = (Button) view.findViewById(R.id.add_reward);
			
			releaseBusinessButton.setLayoutParams(params);
			addBusinessButton.setLayoutParams(params);
			addRewardButton.setLayoutParams(params);
			
			releaseBusinessButton.setOnClickListener(this);
			addBusinessButton.setOnClickListener(this);
			addRewardButton.setOnClickListener(this);
			
		}
	}
	
	
	
	
	
	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int position) {
		// The start uses the old currentTab, and setFillAfter keeps the line at its end position,
		// so the next move starts from where this one stopped; e.g. going from page 0 to 2 with
		// 360 px tabs slides it from 0 to 720 px.
		int from = tabWidth * currentTab;
		int to = tabWidth * position;
		Animation animation = new TranslateAnimation(from, to, 0, 0);
		animation.setFillAfter(true);
		animation.setDuration(300);
		lineImage.startAnimation(animation);
		
		currentTab = position;
		
		highlightTab(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}
	
	
	
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_business_tab:
			// Only asks the pager to move; the line and tab colors change in onPageSelected.
			if (currentTab != 0) 
				viewPager.setCurrentItem(0);
			break;
		case R.id.released_business_tab:
			if (currentTab != 1) 
				viewPager.setCurrentItem(1);
			break;
		case R.id.my_reward_tab:
			if (currentTab != 2)
				viewPager.setCurrentItem(2);
			break;
		case R.id.new_head_back:
			onBackPressed();
			break;
		case R.id.head_btn_1:
			// Builds the popup on first use, then shows it under the header button, raised by 10.5
			// dp, unless it is already visible.
			initAddPopup();
			if (!addPopup.isShowing()) {
				addPopup.showAsDropDown(v, 0, -AppUtils.dpToPx(this, 10.5f));
			}
			break;
		// The popup buttons get this listener only in initAddPopup, so these cases run only after
		// the popup exists.
		case R.id.add_reward:
			startActivity(new Intent(this, ReleaseRewardActivity.class));
			addPopup.dismiss();
			break;
		case R.id.add_business:
			startActivity(new Intent(this, ReleaseBusinessActivity.class));
			addPopup.dismiss();
			break;
		case R.id.release_business:
			startActivity(new Intent(this, CreateBusinessActivity.class));
			addPopup.dismiss();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_business);
		// initLineIndicator must run before any page change, since onPageSelected uses lineImage
		// and tabWidth.
		initViewPager();
		initLineIndicator();
		initHeader();
	}
	@Override
	protected void onStart() {
		super.onStart();
	}
	
}
