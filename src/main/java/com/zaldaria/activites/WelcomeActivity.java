/*
 * Shows a three-page intro: two full-screen images and an inflated view_welcome page that holds
 * the enter button. Each page change swaps the dot image and shows either the skip button (pages 0
 * and 1) or the enter button (page 2). Both buttons lead to the same routing.
 */
package com.zaldaria.activites;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.zaldaria.R;
import com.zaldaria.activites.base.BaseActivity;
import com.zaldaria.application.SoukeApplication;

import java.util.ArrayList;

public class WelcomeActivity extends BaseActivity implements ViewPager.OnPageChangeListener,View.OnClickListener{

	private ImageButton jumpButton;
	
	private Button enterButton;
	
	private ImageView dotIndicator;
	
	
	private ViewPager viewPager;
	
    public void initViews(){
    	View view=getLayoutInflater().inflate(R.layout.view_welcome, null);
    	jumpButton=(ImageButton) findViewById(R.id.welcome_jump);
    	// The enter button lives inside the inflated third page, so it is looked up in that view
    	// rather than in the activity layout.
    	enterButton=(Button) view.findViewById(R.id.welcome_in);
    	dotIndicator=(ImageView) findViewById(R.id.welcome_dot);
        viewPager=(ViewPager) findViewById(R.id.welcome_viewpager);
        ArrayList<View> pages=new ArrayList<View>();
        pages.add(createPageImage(R.drawable.welcome_1));
        pages.add(createPageImage(R.drawable.welcome_2));
        pages.add(view);
        viewPager.setAdapter(new WelcomePagerAdapter(this, pages));
        
        enterButton.setOnClickListener(this);
        jumpButton.setOnClickListener(this);
        
        viewPager.setOnPageChangeListener(this);
    }

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {
		/**  当ViewPager切换界面的时候，设置相应的圆点和是否显示跳过和立即体验按钮*/
		switch (arg0) {
		case 0:
			dotIndicator.setImageResource(R.drawable.wel_dot_1);
			jumpButton.setVisibility(View.VISIBLE);
			enterButton.setVisibility(View.GONE);
			break;
		case 1:
			dotIndicator.setImageResource(R.drawable.wel_dot_2);
			jumpButton.setVisibility(View.VISIBLE);
			enterButton.setVisibility(View.GONE);
			break;
		case 2:
			dotIndicator.setImageResource(R.drawable.wel_dot_3);
			jumpButton.setVisibility(View.GONE);
			enterButton.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	/** 通过给定的资源ID生成界面，没有固定的参照空间*/
	public ImageView  createPageImage(int drawableResId){
		ImageView image=new ImageView(this);
		// Each image fills the page and is centre-cropped, whatever its aspect ratio.
		image.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		image.setImageResource(drawableResId);
		return image;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.welcome_jump:
		case R.id.welcome_in:
			/**
			 * 如果有缓存的Token，则进入主页面；如果没有缓存的Token，则进入登录界面
			 */
			String token=SoukeApplication.getScreatKey();
			Intent it=new Intent();
			// When SoukeApplication has no cached key (null or empty), the user goes to login;
			// otherwise to HomeActivity with PreviousActivity set to 1001. finish keeps the intro
			// off the back stack.
			if (token==null||"".equals(token)) {
				it.setClass(WelcomeActivity.this,LoginActivity.class);
			}else {
				it.setClass(WelcomeActivity.this,HomeActivity.class);
				it.putExtra("PreviousActivity", 1001);
			}
			startActivity(it);
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
        initViews();
	}
	
}
