/*
 * Hosts a two-page ViewPager (ClientFollowListFragment, then SearchListFragment) with two text
 * tabs and an underline that is half the screen wide and slides between them. currentPage is
 * shared by onPageSelected, which animates the underline from the old page to the new one, and by
 * the tab clicks, which only switch pages when they differ. The header menu button opens a
 * drop-down popup with two entries. Both start CreateVisitPlanActivity, and only the plan entry
 * adds "IS_plan" set to true.
 */
package com.zaldaria.activites;

import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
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
import com.zaldaria.fragments.ClientFollowListFragment;
import com.zaldaria.fragments.SearchListFragment;
import com.zaldaria.util.AppUtils;

import java.util.ArrayList;

public class VisitPlanActivity extends BaseActivity implements ViewPager.OnPageChangeListener,View.OnClickListener {
	private ImageButton   backButton,menuButton;
	
	private PopupWindow   addPopup;
	
	/** 联系记录和拜访计划*/
	private ViewPager     viewPager;
    
	private ImageView     indicatorLine;
	
	private TextView      titleText,contactRecordTab,visitPlanTab;
	
	/** 手机屏幕的宽度，用于指引踢下划线*/
	private int screenWidth,tabWidth=0,currentPage=0;

	/**
	 * The page listener is attached after the initial setCurrentItem. onPageSelected uses views
	 * bound later by initIndicator and initHeader, which onCreate calls after this.
	 */
	private void initViewPager() {
		ArrayList    fragments=new ArrayList();
		fragments.add(new ClientFollowListFragment());
		fragments.add(new SearchListFragment());
		viewPager=(ViewPager) findViewById(R.id.visit_plan_viewpager);
		viewPager.setAdapter(new HomePagerAdapter(getSupportFragmentManager(), fragments));
		viewPager.setCurrentItem(currentPage);
		viewPager.setOnPageChangeListener(this);
	}
	
	/**
	 * 初始化指示条的位置，根据屏幕当前分辨率宽度/2
	 */
	private void initIndicator() {
		indicatorLine = (ImageView) findViewById(R.id.line);
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		screenWidth = displayMetrics.widthPixels;
		/**  将屏幕宽度/2作为指引条加载的宽度*/
		tabWidth = screenWidth / 2;
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(tabWidth, 5);
		indicatorLine.setLayoutParams(layoutParams);
		Matrix matrix = new Matrix();
		// The underline starts at x 0, under the first tab.
		matrix.postTranslate(0, 0);
		indicatorLine.setImageMatrix(matrix);
	}
	
	
    /**
     * 创建添加按钮点击后的弹出框
     */
	private void showAddPopup(){
		if (addPopup == null) {
			// The popup is built once. For a 1080-pixel screen it is 560 pixels wide, and each
			// entry is 560 / 4 = 140 pixels tall.
			int width = screenWidth / 2 + 20;
			View addView = getLayoutInflater().inflate(R.layout.popup_add_5, null);
			addPopup = new PopupWindow(addView, width, LinearLayout.LayoutParams.WRAP_CONTENT);
		    addPopup.setFocusable(true);
		    addPopup.setTouchable(true);
		    // PopupWindow needs a background drawable for the outside-touch setting to dismiss it.
		    addPopup.setBackgroundDrawable(new BitmapDrawable());
		    addPopup.setOutsideTouchable(true);
		    addView.setFocusableInTouchMode(true);
		    LinearLayout.LayoutParams lpParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, width/ 4);
		    Button  takePhotoButton=(Button) addView.findViewById(R.id.create_new_record);
		    Button  photoAlbumButton=(Button) addView.findViewById(R.id.create_new_plan);
		    takePhotoButton.setLayoutParams(lpParams);
		    photoAlbumButton.setLayoutParams(lpParams);
		    takePhotoButton.setOnClickListener(this);
		    photoAlbumButton.setOnClickListener(this);
		}
	}
	
	/**
	 * The selected tab gets a transparent background with the system colour, and the other tab
	 * gets white with dimmed text.
	 */
	private void updateTabs(int currentPage) {
		switch (currentPage) {
		case 0:
			contactRecordTab.setBackgroundResource(R.color.transparent);
			contactRecordTab.setTextColor(getResources().getColor(R.color.system));
			visitPlanTab.setBackgroundResource(R.color.white);
			visitPlanTab.setTextColor(getResources().getColor(R.color.black_transparent));
			break;
		case 1:
			visitPlanTab.setBackgroundResource(R.color.transparent);
			visitPlanTab.setTextColor(getResources().getColor(R.color.system));
			contactRecordTab.setBackgroundResource(R.color.white);
			contactRecordTab.setTextColor(getResources().getColor(R.color.black_transparent));
			break;
		default:
			break;
		}
	}
	
	private void initHeader() {
		findViewById(R.id.head_btn_search).setVisibility(View.INVISIBLE);
		backButton=(ImageButton) findViewById(R.id.new_head_back);
		titleText=(TextView) findViewById(R.id.new_head_text);
		titleText.setText(R.string.client_visit);
		menuButton=(ImageButton) findViewById(R.id.head_btn_1);
		contactRecordTab=(TextView) findViewById(R.id.tab_contact_record);
		visitPlanTab=(TextView) findViewById(R.id.tab_visit_plan);
		backButton.setOnClickListener(this);
		menuButton.setOnClickListener(this);
		contactRecordTab.setOnClickListener(this);
		visitPlanTab.setOnClickListener(this);
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {
		/**  处理下划线的移动动画*/
		Animation  animation =null;
	    // The start offset uses the old currentPage before it is overwritten. With tabWidth 540,
	    // moving from page 0 to 1 slides the line from 0 to 540, and setFillAfter keeps it there.
	    animation =new TranslateAnimation(currentPage*tabWidth, arg0 * tabWidth, 0, 0);
		currentPage = arg0;
		animation.setFillAfter(true);
		animation.setDuration(300);
		indicatorLine.startAnimation(animation);
	    updateTabs(arg0);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.new_head_back:
			onBackPressed();
			break;
			
		case R.id.head_btn_1:
			showAddPopup();
			// The popup appears 10.5 dp higher than a plain drop-down and is only shown if it is
			// not already open.
			if (!addPopup.isShowing()) {
				addPopup.showAsDropDown(v,0,-AppUtils.dpToPx(this, 10.5f));
			}
			break;
			
		case R.id.tab_contact_record:
			// Setting the current item triggers onPageSelected, which moves the underline and
			// recolours the tabs.
			if (currentPage!=0) {
				viewPager.setCurrentItem(0);
			}
			break;
		case R.id.tab_visit_plan:
			if (currentPage!=1) {
				viewPager.setCurrentItem(1);
			}
			break;
			
	    case R.id.create_new_record:
	    	// The record entry passes no extra, and the popup is dismissed after launching.
	    	startActivity(new Intent(this, CreateVisitPlanActivity.class));
			addPopup.dismiss();
	    	break;
	    	
	    case R.id.create_new_plan:
	    	Intent   intent=new Intent(this, CreateVisitPlanActivity.class);
	    	intent.putExtra("IS_plan", true);
			startActivity(intent);		
			addPopup.dismiss();
	    	break;
	    	
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_visitplan);
		initViewPager();
		initIndicator();
		initHeader();	
		
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
}
