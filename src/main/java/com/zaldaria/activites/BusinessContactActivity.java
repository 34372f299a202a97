/*
 * Shows one business record on two swipeable pages: a details fragment and a client-follows
 * fragment, both given the SellInfo from the launching intent. A header pair of tabs and an
 * underline image track the ViewPager. Tapping a tab moves the pager, and onPageSelected slides
 * the underline and recolours the tabs, with currentIndex recording the shown page. The header
 * button opens a dropdown popup whose single button starts CreateVisitPlanActivity for the same
 * business.
 */
package com.zaldaria.activites;

import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import com.zaldaria.fragments.BusinessDetailsFragment;
import com.zaldaria.fragments.ClientFollowsFragment;
import com.zaldaria.model.SellInfo;
import com.zaldaria.util.AppUtils;

import java.util.ArrayList;

public class BusinessContactActivity extends BaseActivity implements
		ViewPager.OnPageChangeListener, View.OnClickListener {

	private ImageButton backButton;
	private TextView titleText;
	private ImageButton saveButton;

	private TextView friendTab;
	private TextView dynamicTab;

	private ImageView lineImage;

	private SellInfo business;

	/**
	 * Index of the shown page; onPageSelected reads it as the underline's start position before
	 * updating it.
	 */
	private int currentIndex = 0;

	private PopupWindow popupWindow;
	private Button recordButton;

	private int screenWidth;

	private int tabWidth = 0;

	private ViewPager viewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bus_contact);

		// initData attaches the page-change listener, while onPageSelected uses lineImage,
		// tabWidth and the tabs set by initLine and initViews, so all three must run before any
		// paging.
		initData();
		initLine();
		initViews();
	}

	@Override
	protected void onStart() {
		super.onStart();
		System.out.println("BusinessContactActivity +++ onStart()");
	}

	private void initData() {

		// The intent's boolean extras default to false for release and client, and to true for
		// showing area and industry, when absent.
		business = (SellInfo) getIntent().getSerializableExtra("Business_Extra");
		boolean isRelease = getIntent().getBooleanExtra("Is_Release_Business", false);
		boolean showAreaIndustry = getIntent().getBooleanExtra("IsShowAreaIndusty", true);
		boolean isGoClient = getIntent().getBooleanExtra("Is_Go_Client", false);

		BusinessDetailsFragment fragment0 = new BusinessDetailsFragment();
		fragment0.setBusiness(business);
		fragment0.setPublished(isRelease);
		fragment0.setShowClient(isGoClient);
		fragment0.setShowAreaIndustry(showAreaIndustry);

		ClientFollowsFragment fragment1 = new ClientFollowsFragment();
		fragment1.setBusiness(business);

		ArrayList<Fragment> fragments = new ArrayList<Fragment>();
		fragments.add(fragment0);
		fragments.add(fragment1);

		viewPager = (ViewPager) findViewById(R.id.business_details_viewpager);
		viewPager.setAdapter(new HomePagerAdapter(getSupportFragmentManager(), fragments));
		viewPager.setCurrentItem(currentIndex);
		viewPager.setOnPageChangeListener(this);
	}

	private void initLine() {
		lineImage = (ImageView) findViewById(R.id.line);
		DisplayMetrics outMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		screenWidth = outMetrics.widthPixels;

		// Each of the two tabs gets half the screen, e.g. 1080 px gives a 540 px wide, 3 px tall
		// underline.
		tabWidth = screenWidth / 2;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(tabWidth, 3);
		lineImage.setLayoutParams(params);

		Matrix matrix = new Matrix();
		matrix.postTranslate(0, 0);
		lineImage.setImageMatrix(matrix);
	}

	private void initViews() {

		findViewById(R.id.head_btn_search).setVisibility(View.INVISIBLE);

		backButton = (ImageButton) findViewById(R.id.new_head_back);
		titleText = (TextView) findViewById(R.id.new_head_text);
		titleText.setText(R.string.business_details);
		saveButton = (ImageButton) findViewById(R.id.head_btn_1);

		friendTab = (TextView) findViewById(R.id.tab_friend);
		dynamicTab = (TextView) findViewById(R.id.tab_dynamic);

		backButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		friendTab.setOnClickListener(this);
		dynamicTab.setOnClickListener(this);

	}

	/**
	 * The selected tab gets a transparent background and the system colour and the other gets
	 * white with black_transparent; an index other than 0 or 1 changes nothing.
	 */
	private void updateTabs(int index) {
		switch (index) {
		case 0:
			friendTab.setBackgroundResource(R.color.transparent);
			friendTab.setTextColor(getResources().getColor(R.color.system));
			dynamicTab.setBackgroundResource(R.color.white);
			dynamicTab.setTextColor(getResources().getColor(R.color.black_transparent));
			break;
		case 1:
			dynamicTab.setBackgroundResource(R.color.transparent);
			dynamicTab.setTextColor(getResources().getColor(R.color.system));
			friendTab.setBackgroundResource(R.color.white);
			friendTab.setTextColor(getResources().getColor(R.color.black_transparent));
			break;
		}

	}

	@SuppressWarnings("deprecation")
	private void showPopup() {
		if (popupWindow == null) {
			// The popup is built once, half the screen plus 20 px wide, e.g. 560 px on a 1080 px
			// screen, and its record button is a quarter of that tall (140 px).
			int width = screenWidth / 2 + 20;
			View popView = getLayoutInflater().inflate(
					R.layout.popup_add_6, null);
			popupWindow = new PopupWindow(popView, width, LinearLayout.LayoutParams.WRAP_CONTENT);
			popupWindow.setFocusable(true);
			popupWindow.setTouchable(true);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setOutsideTouchable(true);
			popView.setFocusableInTouchMode(true);

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					width / 4);
			recordButton = (Button) popView
					.findViewById(R.id.create_about_record);
			recordButton.setLayoutParams(params);
			recordButton.setOnClickListener(this);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {

		// Slides from the old tab's offset to the new one, e.g. page 0 to 1 with 540 px tabs moves
		// 0 to 540 px over 300 ms. setFillAfter keeps the line at its end position.
		Animation animation = new TranslateAnimation(currentIndex * tabWidth,
				position * tabWidth, 0, 0);
		animation.setFillAfter(true);
		animation.setDuration(300);
		lineImage.startAnimation(animation);
		currentIndex = position;
		updateTabs(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tab_friend:
			// Only moves the pager when the tab is not already shown; the tab styling then follows
			// from onPageSelected.
			if (currentIndex != 0) {
				viewPager.setCurrentItem(0);
			}
			break;
		case R.id.tab_dynamic:
			if (currentIndex != 1) {
				viewPager.setCurrentItem(1);
			}
			break;
		case R.id.new_head_back:
			onBackPressed();
			break;
		case R.id.head_btn_1:
			showPopup();
			// Skips showing again if already open; the popup is shifted up by 10.5 dp to overlap
			// the header button.
			if (!popupWindow.isShowing()) {
				popupWindow.showAsDropDown(v, 0, -AppUtils.dpToPx(this, 10.5F));
			}
			break;
		case R.id.create_about_record:
			Intent intent = new Intent(BusinessContactActivity.this, CreateVisitPlanActivity.class);
			// Passes the same SellInfo on to the visit plan screen before the popup is dismissed.
			intent.putExtra("Add_Record_Business", business);
			startActivity(intent);
			popupWindow.dismiss();
			break;
		}

	}
}
