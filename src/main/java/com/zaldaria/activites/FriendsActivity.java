/*
 * Shows the friends screen: a single HomeViewPagerFragment in a pager, with only the header back
 * button active.
 */
package com.zaldaria.activites;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zaldaria.R;
import com.zaldaria.activites.base.BaseActivity;
import com.zaldaria.adapter.HomePagerAdapter;
import com.zaldaria.fragments.HomeViewPagerFragment;

import java.util.ArrayList;

public class FriendsActivity extends BaseActivity implements OnClickListener {
	
	private ImageButton backButton;
	private TextView titleText;
	private ViewPager viewPager;

	private void setupPager() {
		ArrayList<Fragment> fragments = new ArrayList<Fragment>();
		// A one-item list, so the pager has a single page.
		fragments.add(new HomeViewPagerFragment());

		// Looked up here rather than in initViews so setupPager can run first; it still needs
		// setContentView to have been called.
		viewPager = (ViewPager) findViewById(R.id.business_orders_manager_viewpager);
		viewPager.setAdapter(new HomePagerAdapter(getSupportFragmentManager(), fragments));
		viewPager.setCurrentItem(0);
	}
	
	private void initViews() {
		findViewById(R.id.head_btn_search).setVisibility(View.INVISIBLE);
		findViewById(R.id.head_btn_1).setVisibility(View.INVISIBLE);
		
		backButton = (ImageButton) findViewById(R.id.new_head_back);
		titleText = (TextView) findViewById(R.id.new_head_text);
		titleText.setText(R.string.tab_friends);
		
		backButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.new_head_back:
			onBackPressed();
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reuses the activity_business_orders layout, whose pager id setupPager reads.
		setContentView(R.layout.activity_business_orders);
		setupPager();
		initViews();
	}
}
