/*
 * Shows the user's task list as a single BusinessListFragment page inside a ViewPager, below a
 * header with a title and a back button. onCreate builds the pager first and then the header. Back
 * is the only click that does anything.
 */
package com.zaldaria.activites;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zaldaria.R;
import com.zaldaria.activites.base.BaseActivity;
import com.zaldaria.adapter.HomePagerAdapter;
import com.zaldaria.fragments.BusinessListFragment;

import java.util.ArrayList;

public class BusinessOrdersActivity extends BaseActivity implements View.OnClickListener{
	/**任务列表分页**/
	private ViewPager viewPager;
	/**返回图标按钮**/
	private ImageButton backButton;
	/**标题**/
	private TextView headTitle;
	/**右侧按钮**/
	private ImageButton rightButton;
	
	/**
	 * 初始化任务列表模块标签
	 */
	private void initViewPager(){
		// The adapter gets a one-item fragment list, so the pager has a single page and
		// setCurrentItem(0) selects it.
		ArrayList items=new ArrayList();
		items.add(new BusinessListFragment());
		viewPager=(ViewPager) findViewById(R.id.business_orders_manager_viewpager);
		HomePagerAdapter adapter=new HomePagerAdapter(getSupportFragmentManager(),items);
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(0);
	}
	
	/**
	 * 初始化页面
	 */
	private void initViews(){
		// head_btn_1 is made invisible here but is still given a click listener below; onClick
		// ignores its id.
		findViewById(R.id.head_btn_search).setVisibility(View.INVISIBLE);
		findViewById(R.id.head_btn_1).setVisibility(View.INVISIBLE);
		backButton=(ImageButton) findViewById(R.id.new_head_back);
		headTitle=(TextView) findViewById(R.id.new_head_text);
		headTitle.setText(R.string.my_business_orders);
		backButton.setOnClickListener(this);
		rightButton=(ImageButton) findViewById(R.id.head_btn_1);
		rightButton.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.new_head_back:
			onBackPressed();
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_business_orders);
		initViewPager();
		initViews();
	}
}
