/*
 * Shows one friend's details. The Friend passed in the intent is filled in by a single detail
 * request, after which a one-page pager shows a FriendDetailFragment for it. Picking a business in
 * that fragment opens a details popup, and the header share button opens a share popup. Both
 * popups are created once and dim the screen with the mask view until dismissed, and Tencent
 * activity results are forwarded to the share listener.
 */
package com.zaldaria.activites;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.zaldaria.R;
import com.zaldaria.activites.base.BaseActivity;
import com.zaldaria.activites.base.OnSuccessListener;
import com.zaldaria.application.SoukeApplication;
import com.zaldaria.model.Friend;
import com.zaldaria.model.SellInfo;
import com.zaldaria.model.UserInfo;
import com.zaldaria.share.ShareListener;
import com.zaldaria.fragments.FriendDetailFragment;
import com.zaldaria.fragments.OnBusinessItemSelectedListener;
import com.zaldaria.util.AppUtils;
import com.zaldaria.util.ToastUtils;
import com.zaldaria.widgets.BusinessDetailsPopup;
import com.zaldaria.widgets.SharePopup;
import com.zaldaria.widgets.TencentShareListener;
import com.zaldaria.adapter.HomePagerAdapter;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;

import org.json.JSONObject;

public class FriendDetailsActivity extends BaseActivity implements OnClickListener, OnSuccessListener, OnBusinessItemSelectedListener {
	
	private ImageButton backButton;
	private ImageButton shareButton;
	private TextView titleText;
	private ViewPager viewPager;
	
	SharePopup shareDialog;
	Tencent tencentApi;
	ShareListener shareHelper;
	
	/**
	 * Read from the "Friend_Extra" intent extra in onCreate and dereferenced without a null check,
	 * so starting this activity requires that extra; onSuccess updates it in place.
	 */
	Friend friend;
	
	/**
	 * Dimming overlay shown before each popup and hidden by each popup's dismiss listener, which
	 * checks visibility first.
	 */
	View mask;
	private BusinessDetailsPopup cardPopup;
	
	Handler handler = new FriendDetailsHandler(this);
	
	/**
	 * Called only after the detail response arrives, so the fragment receives the already updated
	 * friend; each call builds a new adapter.
	 */
	private void setupPager() {
		FriendDetailFragment fragment = new FriendDetailFragment();
		fragment.setBusinessItemListener(this);
		fragment.setFriend(friend);
		
		ArrayList<Fragment> fragments = new ArrayList<Fragment>();
		fragments.add(fragment);

		viewPager.setAdapter(new HomePagerAdapter(getSupportFragmentManager(), fragments));
		viewPager.setCurrentItem(0);
	}
	
	private void initViews() {
		findViewById(R.id.head_btn_search).setVisibility(View.GONE);
		backButton = (ImageButton) findViewById(R.id.new_head_back);
		titleText = (TextView) findViewById(R.id.new_head_text);
		titleText.setText(R.string.friend_info);
		shareButton = (ImageButton) findViewById(R.id.head_btn_1);
		shareButton.setImageResource(R.drawable.icon_head_share);
		
		backButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		
		mask = findViewById(R.id.mask);
		viewPager = (ViewPager) findViewById(R.id.friend_details_viewpager);
	}
	
	private void loadFriendDetail() {
		showProgress(R.string.getting_friend_card_info);
		RequestParams params = new RequestParams();
		params.put("userId", UserInfo.getUserId());
		params.put("screat", SoukeApplication.getScreatKey());
		params.put("friendId", friend.friendId);
		// Request type 0 is the only request; onSuccess ignores its type.
		doPost(0, "https://api.service.example/index.php?c=friends&a=user_detail", params);
	}

	@Override
	public void onFailure(int requestType, int errorCode) {
		ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.request_error_prompt);
	}
	
	private TencentShareListener cardListener=new FriendDetailsShareListener(this);

	@Override
	public void onSuccess(int responseId, JSONObject jsonObj) {
		hideProgress();
		// The "result" object is merged into the existing friend, then the friend's icon is loaded
		// in the background with this activity's handler before the pager is built.
		JSONObject friendDetail = jsonObj.optJSONObject("result");
		friend.updateDetail(friendDetail);
		AppUtils.sendInBackgroundWithHandler(friend.userIcon, friend.friendId, handler);
		setupPager();
	}

	@Override
	public void onBusinessSelected(SellInfo sellInfo) {
		// The popup and its dismiss listener are built on first use and reused; each selection
		// passes the new SellInfo to show.
		if (cardPopup == null) {
			cardPopup = new BusinessDetailsPopup(this);
			cardPopup.setOnDismissListener(new OnDismissListener() {
				
				@Override
				public void onDismiss() {
					if (mask.getVisibility() == View.VISIBLE) {
						mask.setVisibility(View.GONE);
					}
				}
			});
		}
		mask.setVisibility(View.VISIBLE);
		cardPopup.show(sellInfo, getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards results to the Tencent SDK with shareHelper, which is only assigned on the
		// first share click.
		Tencent.onActivityResultData(requestCode, resultCode, data, shareHelper);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.new_head_back:
			onBackPressed();
			break;
		case R.id.head_btn_1:
			// The share link and content are rebuilt on every click from the friend's id, nickname
			// and calling name, using the icon cache path for the same friendId.
			String shareUrl = "http://m.service.example/myInformation/mycard.php?uid=" + friend.friendId;
			if (shareDialog == null) {
				shareDialog = new SharePopup(this);
				shareDialog.setOnDismissListener(new OnDismissListener() {
					
					@Override
					public void onDismiss() {
						if (mask.getVisibility() == View.VISIBLE) {
							mask.setVisibility(View.GONE);
						}
					}
				});
				// The Tencent instance, share helper and listener are set up once, together with
				// the popup.
				tencentApi = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
				shareHelper = new ShareListener();
				shareDialog.setTencentListener(cardListener);
			}
			shareDialog.setShareContent(shareUrl, friend.nickname, friend.callingName, AppUtils.getUserIconCachePath(friend.friendId));
			mask.setVisibility(View.VISIBLE);
			shareDialog.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend_details);
		setOnSuccessListener(this);
		
		friend = (Friend) getIntent().getSerializableExtra("Friend_Extra");
		
		initViews();
		loadFriendDetail();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

}
