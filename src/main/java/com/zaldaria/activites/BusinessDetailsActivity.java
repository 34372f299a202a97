/*
 * Shows one business listing passed in by the launching screen, loads its full detail from the
 * server, and lets the user share it, buy it, or open the poster's or a visitor's profile.
 * onCreate binds the views first and then reads the intent extra, which sends the detail request.
 * Both requests go through doPost with a code, 0 for detail and 1 for buy, and onSuccess and
 * onFailure branch on that same code. The shared business object starts as the intent extra and is
 * refilled from the detail response, so the share, buy and profile handlers read server values
 * once the detail has loaded.
 */
package com.zaldaria.activites;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldaria.R;
import com.zaldaria.activites.base.BaseActivity;
import com.zaldaria.activites.base.OnSuccessListener;
import com.zaldaria.adapter.UserGridAdapter;
import com.zaldaria.application.SoukeApplication;
import com.zaldaria.model.Friend;
import com.zaldaria.model.SellInfo;
import com.zaldaria.model.UserInfo;
import com.zaldaria.share.ShareListener;
import com.zaldaria.util.AppUtils;
import com.zaldaria.util.ToastUtils;
import com.zaldaria.widgets.CircleImageView;
import com.zaldaria.widgets.CollectDialog;
import com.zaldaria.widgets.SharePopup;
import com.zaldaria.widgets.TencentShareListener;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class BusinessDetailsActivity extends BaseActivity
	implements View.OnClickListener, AdapterView.OnItemClickListener, OnSuccessListener
{	
	
	//用户列表
	private GridView gridView;
	private UserGridAdapter adapter;
	/**
	 * Visitor entries built by showVisitors, each a map with userId and userIcon; kept so
	 * onItemClick can hand the same list back to the adapter with a different second argument.
	 */
	private ArrayList visitors;
	/**
	 * Column count computed once in initViews from the screen width; also passed to the adapter
	 * with the visitor list.
	 */
	private int columnCount;
	
	/**
	 * Listing on screen: the intent extra at first, then updated field by field from the detail
	 * response, after which its sellCategory holds the poster's userId.
	 */
	SellInfo business;
	
	private ImageView authenticationIcon;
	
	protected LinearLayout addFriendLayout;

	protected CircleImageView userLogo;
		
	protected TextView userName;
	
	protected TextView industryText;
	
	protected TextView descText;
	
	protected Button shareButton;
	
	protected Button rightButton;
	
	private ImageButton backButton;
	
	private TextView titleText;
	
	private TextView integralText;
	
	private TextView dateText;
	
	private TextView nameText;
	
	private TextView fromText;
		
	private TextView moneyText;
	
	private TextView areaText;
	
	private TextView industryDetailText;
	
	private TextView advanceText;
	
	
	CollectDialog rewardDialog;
	
	CollectDialog integralDialog;
	
	SharePopup sharePopup;
	
	Tencent tencent;
	
	ShareListener shareListener;
	
	/**
	 * Given to AppUtils.sendInBackgroundWithHandler together with the poster's icon URL and user
	 * id once the detail arrives.
	 */
	Handler handler = new BusinessDetailsHandler(this);
	
	View mask;
	
	private View gridParent;
	
	private TextView visitorCountText;
	
	
	private TencentShareListener shareCallback = new BusinessDetailsShareListener(this);
	
	
	
	/**
	 * Must run after initViews because it may touch addFriendLayout. A missing extra leaves
	 * business null, and the category check then throws. When sellCategory equals "-99999", the
	 * profile link loses its click listener and gets a white background before the detail request
	 * goes out.
	 */
	private void readIntentExtras() {
		Intent intent = getIntent();
		business = (SellInfo)intent.getSerializableExtra("Business_Extra");
		if ("-99999".equals(business.sellCategory)) {
			addFriendLayout.setOnClickListener(null);
			addFriendLayout.setBackgroundResource(R.color.white);
		}
		
		requestDetail();
	}
	
	
	private void initViews() {
		
		findViewById(R.id.head_btn_search).setVisibility(View.INVISIBLE);
		findViewById(R.id.head_btn_1).setVisibility(View.INVISIBLE);
		
		backButton = (ImageButton) findViewById(R.id.new_head_back);
		titleText = (TextView) findViewById(R.id.new_head_text);
		titleText.setText(R.string.business_details);
		
		authenticationIcon = (ImageView) findViewById(R.id.authentication_iv);
		
		addFriendLayout = (LinearLayout) findViewById(R.id.go_to_add_friend);
		userLogo = (CircleImageView) findViewById(R.id.details_user_logo);
		userName = (TextView) findViewById(R.id.details_user_name);
		industryText = (TextView) findViewById(R.id.details_user_industry);
		descText = (TextView) findViewById(R.id.details_desc);
		mask = findViewById(R.id.mask);
		
		shareButton = (Button) findViewById(R.id.details_share_btn);
		rightButton = (Button) findViewById(R.id.details_right_btn);
		
		backButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		addFriendLayout.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		
		integralText = (TextView) findViewById(R.id.details_business_integral);
		dateText = (TextView) findViewById(R.id.details_business_date);
		nameText = (TextView) findViewById(R.id.details_business_name);
		fromText = (TextView) findViewById(R.id.details_business_from);
		moneyText = (TextView) findViewById(R.id.details_business_money);
		areaText = (TextView) findViewById(R.id.details_business_area);
		industryDetailText = (TextView) findViewById(R.id.details_business_industry);
		advanceText = (TextView) findViewById(R.id.details_business_advance);
		
		//用户列表
		gridParent = findViewById(R.id.gridview_parent_panel);
		visitorCountText = (TextView) findViewById(R.id.visitor_count);
		
		gridView = (GridView) findViewById(R.id.gridview);
		adapter = new UserGridAdapter(this);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
		
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		int screenWidth = metrics.widthPixels;
		// Converts pixels to dp so the fixed sizes in the column calculation are in dp.
		screenWidth = AppUtils.pxToDp(this, screenWidth);
		// 计算可显示的列数
		int itemWidth = screenWidth - 6 - 6 - 20 - 10;
		// A fixed 42 dp is subtracted and each column gets 45 dp, with integer division dropping
		// the remainder; e.g. a 360 dp screen gives 318 / 45 = 7 columns.
		columnCount = itemWidth / 45;
		gridView.setNumColumns(columnCount);
	}
	
	/**
	 * Sends the detail request under code 0, which onSuccess case 0 renders and onFailure case 0
	 * answers by closing the screen.
	 */
	private void requestDetail() {
		showProgress();
		com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
		params.put("userId", UserInfo.getUserId());
		params.put("screat", SoukeApplication.getScreatKey());
		params.put("sellId", business.sellId);
		doPost(0, "https://api.trade-app.example/index.php?c=sell&a=sell_detail", params);
	}
	
	/**
	 * Sends the buy request under code 1; on success onSuccess case 1 deducts the listing's price
	 * from the local integral balance.
	 */
	public void buyBusiness() {
		showProgress();
		com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
		params.put("userId", UserInfo.getUserId());
		params.put("screat", SoukeApplication.getScreatKey());
		params.put("sellId", business.sellId);
		doPost(1, "https://api.trade-app.example/index.php?c=sell&a=sell_buy", params);
	}
	
	
	
	@Override
	public void onFailure(int what, int status) {
		// A failed detail load shows the error toast and finishes the activity. A failed buy maps
		// status 4 to the already-taken toast, status 5 to the top-up dialog, and any other status
		// to the generic error toast.
		switch (what) {
		case 0:
			ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.request_error_prompt);
			finish();
			break;
		case 1:
			if (status == 4) {
				ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.the_business_is_geted);
			} else if (status == 5) {
				// The top-up dialog is built on the first status-5 failure and reused after that.
				if (integralDialog == null) {
					integralDialog = new CollectDialog(this);
					integralDialog.setTitleText(getString(R.string.integral_not_enough_title));
					integralDialog.setMessage(getString(R.string.integral_not_enough));
					integralDialog.setOkTextAndClick(R.string.integral_add_btn, new BusinessDetailsRechargeListener2(this));
				}
				integralDialog.show();
			} else {
				ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.request_error_prompt);
			}
			break;
		}
	}
	@Override
	public void onSuccess(int what, JSONObject json) {
		switch (what) {
		case 0:
			hideProgress();
			JSONObject result = json.optJSONObject("result");
			// A response without a result object leaves the intent data on screen and only shows
			// the error toast.
			if (result == null) {
				ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.request_error_prompt);
				hideProgress();
				break;
			}
			
			// Applies the detail and client fields first, then overrides sellCategory and
			// callingName directly from result.
			business.updateSellDetail(result);
			business.updateClient(result);
			// sellCategory takes the poster's userId here; the icon download, the share icon cache
			// path and the profile link all read it afterwards.
			business.sellCategory = result.optString("userId");
			business.callingName = result.optString("CallingName");
			
			JSONArray arr = result.optJSONArray("visitor");
			showVisitors(arr);
			
			// Starts the icon download keyed by the poster's user id, the same key the share popup
			// later passes to getUserIconCachePath.
			AppUtils.sendInBackgroundWithHandler(business.userIcon, business.sellCategory,
					handler);
			
			// Merchant verification wins over personal; with neither flag the badge is removed
			// from layout.
			if (business.businessVerified) {
				authenticationIcon.setVisibility(View.VISIBLE);
				authenticationIcon.setImageResource(R.drawable.icon_authentication_merchant);
			} else if (business.personalVerified) {
				authenticationIcon.setVisibility(View.VISIBLE);
				authenticationIcon.setImageResource(R.drawable.icon_authentication_individual);
			} else {
				authenticationIcon.setVisibility(View.GONE);
			}
			
			
			com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(business.userIcon, userLogo);

			userName.setText(business.userNickname);
			industryText.setText(getString(R.string.industry) + business.callingName);
			
			
			
			integralText.setText(getString(R.string.integral_2) + business.sellInfoMoney);
			dateText.setText(business.sellDate);
			nameText.setText(business.sellName);
			fromText.setText(business.fromName);
			moneyText.setText(business.sellMoney);
			areaText.setText(business.sellArea);
			industryDetailText.setText(business.clientCalling);
			advanceText.setText(business.stageName);
			descText.setText("\t\t " + business.getContent());
			// ismy is read from the top-level response, not from result; when it is 1 the buy
			// button is hidden and the profile link disabled, as in readIntentExtras.
			if (json.optInt("ismy") == 1) {
				rightButton.setVisibility(View.GONE);
				addFriendLayout.setOnClickListener(null);
				addFriendLayout.setBackgroundResource(R.color.white);
			}
			break;
		case 1:
			ToastUtils.showIconToast(ToastUtils.iconRemind, R.string.get_the_business_success);
			// Integral is a double while the price is truncated to int; e.g. a balance of 100.0
			// and a price of 30 leaves 70.0, and the client count goes up by one.
			double userIntergral = UserInfo.getIntegral();
			UserInfo.setIntegral(userIntergral - business.sellInfoMoney.intValue());
			UserInfo.setClientCount(UserInfo.getClientCount() + 1);
			rightButton.setVisibility(View.GONE);
			break;
		}
	}
	
	
	
	public void showVisitors(JSONArray list) {
		// The empty case hides the grid and shows a count of 0 but leaves visitors and the adapter
		// as they were.
		if ((list == null) || (list.length() == 0)) {
			gridParent.setVisibility(View.GONE);
			visitorCountText.setText(String.format(getString(R.string.access_record), "0"));
			return;
		}
		
		visitors = new ArrayList();
		JSONObject json;
		HashMap<String, String> user;
		for (int i = 0; i < list.length(); i++) {
			json = list.optJSONObject(i);
			// Non-object entries are skipped, so they are neither shown nor counted.
			if (json == null) continue;
			user = new HashMap<String, String>();
			user.put("userId", json.optString("userId"));
			user.put("userIcon", json.optString("userIcon"));
			
			visitors.add(user);
		}
		
		int size = visitors.size();
		
		
		
		// The count reflects parsed entries only; an array of 5 with one non-object entry shows 4.
		visitorCountText.setText(String.format(getString(R.string.access_record), size + ""));
		
		adapter.setUsers(visitors, columnCount);
	}
	
	
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards the result to the Tencent SDK; shareListener stays null until the share popup
		// has been opened once.
		Tencent.onActivityResultData(requestCode, resultCode, data, shareListener);
	}
	
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.new_head_back:
			onBackPressed();
			break;
		case R.id.details_share_btn:
			String url = SoukeApplication.getTimelineShareUrl(business.sellId);
			System.out.println(url);
			// The popup, Tencent instance and share listener are created on the first share click
			// and reused afterwards.
			if (sharePopup == null) {
				sharePopup = new SharePopup(this);
				sharePopup.setOnDismissListener(new BusinessDetailsDismissListener(this));
				tencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
				shareListener = new ShareListener();
				sharePopup.setTencentListener(shareCallback);
			}
			// Share content is set on every click, so it always uses the current business fields.
			sharePopup.setShareContent(url, business.sellName, 
					business.getContent(), AppUtils.getUserIconCachePath(business.sellCategory));
			mask.setVisibility(View.VISIBLE);
			sharePopup.showAtLocation(getWindow().getDecorView(),
					Gravity.BOTTOM, 0, 0);
			break;
		case R.id.details_right_btn:
			// The dialog and its message are built once, so the highlighted price is the one at
			// first open.
			if (rewardDialog == null) {
				rewardDialog = new CollectDialog(this);
				rewardDialog.setTitleText(getString(R.string.get_the_business));
				rewardDialog.setMessage(Html.fromHtml(String.format(getString(R.string.get_the_business_prompt), 
						AppUtils.highlightNumber(business.sellInfoMoney.intValue()))));
				rewardDialog.setOkClickListener(new BusinessDetailsConfirmListener(this));
			}
			rewardDialog.show();
			break;
		case R.id.go_to_add_friend:
			Friend friend = new Friend();
			// sellCategory holds the poster's userId once the detail has loaded; before that it is
			// the intent's value.
			friend.friendId = business.sellCategory;
			friend.nickname = business.userNickname;
			friend.callingName = business.callingName;
			friend.userIcon = business.userIcon;
			Intent intent = new Intent(this, UserInfosActivity.class);
			intent.putExtra("User_Friend", friend);
			intent.putExtra("Is_Botton_Show", true);
			startActivity(intent);
			break;
			
		}
	}

	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buscenter_details);
		// The listener must be registered before readIntentExtras sends the first request, and
		// initViews must run before it.
		setOnSuccessListener(this);
		initViews();
		readIntentExtras();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		HashMap<String, String> user = (HashMap<String, String>) adapter.getItem(position);
		
		String userId = user.get("userId");
		
		// The adapter returns entries with userId "-1" and "-2"; "-1" resets the list with -1 as
		// the second argument, "-2" restores columnCount, and any other id opens that visitor's
		// profile.
		if ("-1".equals(userId)) {
			adapter.setUsers(visitors, -1);
		} else if ("-2".equals(userId)) {
			adapter.setUsers(visitors, columnCount);
		} else {
			Friend friend = new Friend();
			friend.friendId = userId;
			friend.userIcon = user.get("userIcon");
			Intent intent = new Intent(this, UserInfosActivity.class);
			intent.putExtra("User_Friend", friend);
			intent.putExtra("Is_Botton_Show", true);
			startActivity(intent);
		}
	}
	
}
