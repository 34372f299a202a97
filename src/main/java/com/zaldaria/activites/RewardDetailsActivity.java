/*
 * Shows the details of one reward request passed in as a SellLead extra, and reloads it from the
 * server each time the activity starts. onStart reads the extra and calls requestDetails. The
 * reply arrives in onSuccess under action id 0, which fills the list header with the publisher,
 * reward and visitor data and fills the list body with provider records. Taps on the header, the
 * visitor grid and the list open the publisher or visitor profile, the provide-business screen or
 * one record's details. The share button opens a Tencent share popup. rewardInfo is shared state:
 * onSuccess updates it in place, and every click handler reads from it.
 */
package com.zaldaria.activites;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zaldaria.R;
import com.zaldaria.activites.base.BaseActivity;
import com.zaldaria.activites.base.OnSuccessListener;
import com.zaldaria.adapter.ProviderAdapter;
import com.zaldaria.adapter.UserGridAdapter;
import com.zaldaria.application.SoukeApplication;
import com.zaldaria.model.Friend;
import com.zaldaria.model.SellLead;
import com.zaldaria.model.SellRecord;
import com.zaldaria.model.UserInfo;
import com.zaldaria.share.ShareListener;
import com.zaldaria.util.AppUtils;
import com.zaldaria.util.ToastUtils;
import com.zaldaria.widgets.CircleImageView;
import com.zaldaria.widgets.SharePopup;
import com.zaldaria.widgets.TencentShareListener;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *
 * 功能：  需求详情显示页
 *
 */
public class RewardDetailsActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, OnSuccessListener {
	private TextView titleText;// 头部标题
	private ImageButton backButton;// 返回
	
	protected CircleImageView userLogo;// 发布人头像
	protected TextView userName;// 发布人昵称
	protected TextView userIndustry;// 发布人行业
	protected LinearLayout addFriendLayout;// 添加好友
	/**
	 * Verification badge: onSuccess shows the merchant icon if businessVerified is set, the
	 * individual icon if only personalVerified is set, and hides it otherwise.
	 */
	private ImageView authIcon;
	protected TextView descText;// 奖励需求描述

	/**
	 * Row 0 of this list is headerView, so a list position is always one more than the adapter
	 * index (see onItemClick).
	 */
	private ListView rewardList;
	private View headerView;
	private ProviderAdapter rewardAdapter;
	/**
	 * Replaced from the intent extra on every onStart, then updated in place by onSuccess.
	 */
	SellLead rewardInfo;

	private View visitorPanel;
	private TextView visitorCountText;
	private GridView visitorGrid;
	/**
	 * Holds HashMaps with "userId" and "userIcon" strings; showVisitors rebuilds it only when the
	 * response has at least one visitor.
	 */
	private ArrayList visitorList;
	private UserGridAdapter visitorAdapter;
	/**
	 * Computed once in initViews and passed to UserGridAdapter.setUsers; a tap on the "-1" control
	 * item passes -1 in its place.
	 */
	private int gridColumns;

	private TextView integralText;// 奖励积分
	private TextView dateText;
	private TextView industryText;
	private TextView endDateText;
	private TextView areaText;

	protected Button shareButton;
	protected Button rightButton;

	SharePopup shareDialog;

	private TextView promptText;

	View maskView;

	/**
	 * Copied from the top-level "ismy" field; 1 hides the provide button and disables the
	 * add-friend row, and the value is forwarded to record details.
	 */
	private int isMine;

	/**
	 * Passed to AppUtils.sendInBackgroundWithHandler together with the publisher's icon and id.
	 */
	Handler handler = new RewardDetailsHandler(this);

	Tencent tencentAuth;
	ShareListener qqListener;

	/**
	 * Given to the share popup as its Tencent listener when the popup is first created.
	 */
	private TencentShareListener shareCallback = new RewardDetailsShareListener(this);

	/**
	 * Binds the title bar, inflates the detail header and wires listeners before any data arrives;
	 * onSuccess later fills these views.
	 */
	private void initViews() {
		findViewById(R.id.head_btn_search).setVisibility(View.INVISIBLE);
		findViewById(R.id.head_btn_1).setVisibility(View.INVISIBLE);
		backButton = (ImageButton) findViewById(R.id.new_head_back);
		titleText = (TextView) findViewById(R.id.new_head_text);
		titleText.setText(R.string.reward_details);

		shareButton = (Button) findViewById(R.id.details_share_btn);
		rightButton = (Button) findViewById(R.id.details_right_btn);
		rewardList = (ListView) findViewById(R.id.reward_details_list);

		maskView = findViewById(R.id.mask);

		headerView = getLayoutInflater().inflate(
				R.layout.view_reward_market_details, null);

		authIcon = (ImageView) headerView.findViewById(R.id.authentication_iv);
		addFriendLayout = (LinearLayout) headerView
				.findViewById(R.id.go_to_add_friend);
		userLogo = (CircleImageView) headerView
				.findViewById(R.id.details_user_logo);
		userName = (TextView) headerView.findViewById(R.id.details_user_name);
		userIndustry = (TextView) headerView
				.findViewById(R.id.details_user_industry);
		descText = (TextView) headerView.findViewById(R.id.details_desc);

		integralText = (TextView) headerView
				.findViewById(R.id.details_reward_integral);
		dateText = (TextView) headerView.findViewById(R.id.details_reward_date);
		industryText = (TextView) headerView
				.findViewById(R.id.details_industry_name);

		TextView t = (TextView) headerView
				.findViewById(R.id.reward_details_name_prompt);
		t.setText(R.string.reward_name);

		endDateText = (TextView) headerView
				.findViewById(R.id.details_rewad_end_date);
		areaText = (TextView) headerView.findViewById(R.id.details_reward_area);

		promptText = (TextView) headerView
				.findViewById(R.id.reward_details_prompt);

		backButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		addFriendLayout.setOnClickListener(this);
		rightButton.setOnClickListener(this);

		rewardAdapter = new ProviderAdapter(this);
		// The header is added before setAdapter because ListView requires this on older Android
		// versions; this is why item positions are shifted by one.
		rewardList.addHeaderView(headerView);
		rewardList.setAdapter(rewardAdapter);
		rewardList.setOnItemClickListener(this);

		visitorPanel = headerView.findViewById(R.id.gridview_parent_panel);
		visitorCountText = (TextView) headerView
				.findViewById(R.id.visitor_count);
		visitorGrid = (GridView) headerView.findViewById(R.id.gridview);
		visitorAdapter = new UserGridAdapter(this);
		visitorGrid.setAdapter(visitorAdapter);
		visitorGrid.setOnItemClickListener(this);

		// Number of 45dp visitor icons that fit in the screen width minus paddings
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int width = metrics.widthPixels;
		// Example: a 360dp-wide screen gives 360 - 42 = 318dp, and integer division gives 318 / 45
		// = 7 columns.
		int widthDp = AppUtils.pxToDp(this, width) - 6 - 6 - 20 - 10;
		gridColumns = (widthDp) / 45;
		visitorGrid.setNumColumns(gridColumns);
	}

	/**
	 * Turns each element of the response's "get" array into a SellRecord and copies its
	 * verification fields from the same JSON object.
	 */
	private ArrayList buildRewardList(JSONArray array) {
		ArrayList list = new ArrayList();
		for (int i = 0; i < array.length(); i++) {
			JSONObject jb = array.optJSONObject(i);
			SellRecord record = new SellRecord(jb);
			record.updateVerification(jb);
			list.add(record);
		}
		return list;
	}

	/**
	 * Posts with action id 0, so the reply is handled by the case 0 branch of onSuccess or by
	 * onFailure.
	 */
	private void requestDetails() {
		showProgress();
		RequestParams params = new RequestParams();
		params.put("userId", UserInfo.getUserId());
		params.put("screat", SoukeApplication.getScreatKey());
		params.put("sellxsId", rewardInfo.sellxsId);
		doPost(0, "https://api.service-host.example/index.php?c=sellxs&a=sellxs_detail",
				params);
	}

	/**
	 * Shows the same generic error toast for every action id and HTTP code.
	 */
	@Override
	public void onFailure(int actionId, int httpCode) {
		ToastUtils.showIconToast(ToastUtils.iconPrompt,
				R.string.request_error_prompt);
	}

	@Override
	public void onSuccess(int actionId, JSONObject response) {
		switch (actionId) {
		case 0:
			hideProgress();
			// The detail fields sit under "result". If that object is missing, a toast is shown
			// and the method returns before any view or rewardInfo field is changed.
			JSONObject js = response.optJSONObject("result");
			if (js == null) {
				ToastUtils.showIconToast(ToastUtils.iconPrompt,
						R.string.request_error_prompt);
				hideProgress();
				return;
			}
			rewardInfo.updateDetails(js);
			// leadStatus is overwritten with the publisher's userId. From here on it acts as the
			// friend id, the icon cache key used for sharing, and the id passed to
			// sendInBackgroundWithHandler.
			rewardInfo.leadStatus = js.optString("userId");
			rewardInfo.leadSource = js.optString("usercalling");
			// Content passed in through the extra is kept. The server's sellxsContent is used only
			// if the extra's content is null, empty or the literal string "null".
			if (rewardInfo.sellxsContent == null
					|| "".equals(rewardInfo.sellxsContent)
					|| "null".equals(rewardInfo.sellxsContent)) {
				rewardInfo.sellxsContent = js.optString("sellxsContent");
			}

			showVisitors(js.optJSONArray("visitor"));
			// Runs with the same id that the share click later passes to
			// AppUtils.getUserIconCachePath.
			AppUtils.sendInBackgroundWithHandler(rewardInfo.userIcon,
					rewardInfo.leadStatus, handler);

			if(rewardInfo.businessVerified) {
				authIcon.setVisibility(View.VISIBLE);
				authIcon.setImageResource(R.drawable.icon_authentication_merchant);
			} else if(rewardInfo.personalVerified) {
				authIcon.setVisibility(View.VISIBLE);
				authIcon.setImageResource(R.drawable.icon_authentication_individual);
			} else {
				authIcon.setVisibility(View.GONE);
			}
			
			ImageLoader.getInstance().displayImage(rewardInfo.userIcon, userLogo);
			userName.setText(rewardInfo.userNickname);
			userIndustry.setText(getString(R.string.industry)
					+ rewardInfo.leadSource);

			integralText.setText(getString(R.string.integral_2)
					+ rewardInfo.infoMoney);
			dateText.setText(rewardInfo.sellxsDate);
			industryText.setText(rewardInfo.sellxsName);
			endDateText.setText(rewardInfo.overDate);
			areaText.setText(rewardInfo.sellArea);
			// The tabs and space indent the first line of the description.
			descText.setText("\t\t " + rewardInfo.sellxsContent);

			// "ismy" and "get" are read from the top-level response, not from "result".
			isMine = response.optInt("ismy");
			if (isMine == 1) {
				rightButton.setVisibility(View.GONE);
				addFriendLayout.setOnClickListener(null);
				addFriendLayout.setBackgroundResource(R.color.white);
			}
			JSONArray array = response.optJSONArray("get");
			// With no provider records, the adapter keeps its current items and promptText is made
			// INVISIBLE, which keeps its layout space.
			if (array != null && array.length() > 0) {
				ArrayList providerList = buildRewardList(array);
				rewardAdapter.setItems(providerList);
			} else {
				promptText.setVisibility(View.INVISIBLE);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Fills the visitor count and grid from the "visitor" array. Non-object entries are skipped,
	 * so the count shows the number of object entries: an array of five in which one entry is not
	 * an object gives "4".
	 */
	public void showVisitors(JSONArray array) {
		// When there are no visitors, the panel is hidden and the count reads "0". The method
		// returns before visitorList or the adapter is touched, so both keep any earlier contents.
		if (array == null || array.length() == 0) {
			visitorPanel.setVisibility(View.GONE);
			visitorCountText.setText(String.format(
					getString(R.string.access_record), "0"));
			return;
		} else {
			visitorPanel.setVisibility(View.VISIBLE);
			visitorList = new ArrayList();
			for (int i = 0; i < array.length(); i++) {
				JSONObject js = array.optJSONObject(i);
				if (js == null) {
					continue;
				}
				HashMap map = new HashMap();
				map.put("userId", js.optString("userId"));
				map.put("userIcon", js.optString("userIcon"));
				visitorList.add(map);
			}
		}
		visitorCountText.setText(String.format(
				getString(R.string.access_record), visitorList.size() + ""));
		visitorAdapter.setUsers(visitorList, gridColumns);
	}

	/**
	 * Forwards results to the Tencent SDK. qqListener stays null until the share popup has been
	 * opened once.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Tencent.onActivityResultData(requestCode, resultCode, data, qqListener);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.new_head_back:
			onBackPressed();
			break;
		// The popup, the Tencent instance and qqListener are created only on the first click. The
		// share content is set again on every click, so it follows the latest rewardInfo.
		case R.id.details_share_btn: {//分享到腾讯平台
			String shareUrl = SoukeApplication.getSingleShareUrl(rewardInfo.sellxsId);
			System.out.println(shareUrl);
			if (shareDialog == null) {
				shareDialog = new SharePopup(this);
				shareDialog.setOnDismissListener(new RewardDetailsPopupDismiss(this));
				tencentAuth = Tencent.createInstance("YOUR_QQ_APP_ID",
						getApplicationContext());
				qqListener = new ShareListener();
				shareDialog.setTencentListener(shareCallback);
			}
			shareDialog.setShareContent(shareUrl,
					rewardInfo.sellxsName,
					rewardInfo.sellxsContent,
					AppUtils.getUserIconCachePath(rewardInfo.leadStatus));
			
			// The mask is shown before the popup. RewardDetailsPopupDismiss was attached to the popup
			// when it was created.
			maskView.setVisibility(View.VISIBLE);
			shareDialog.showAtLocation(
					getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
			}
			break;
		// Opens the publisher's profile, built from the fields that onSuccess stored in
		// rewardInfo.
		case R.id.go_to_add_friend:
			Friend friend = new Friend();
			friend.friendId = rewardInfo.leadStatus;
			friend.nickname = rewardInfo.userNickname;
			friend.callingName = rewardInfo.leadSource;
			friend.userIcon = rewardInfo.userIcon;
			Intent intent = new Intent(RewardDetailsActivity.this,
					UserInfosActivity.class);
			intent.putExtra("User_Friend", friend);
			intent.putExtra("Is_Botton_Show", true);
			startActivity(intent);
			break;
		case R.id.details_right_btn:
			Intent i = new Intent(RewardDetailsActivity.this,
					ProvideBusinessActivity.class);
			// Passes the whole rewardInfo, including any fields onSuccess has updated.
			i.putExtra("Reward_Provide_Extra", rewardInfo);
			startActivity(i);
			break;
		}
	}

	/**
	 * Registers this activity as the success listener before views are built. No request is sent
	 * until onStart.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rewcenter_details);
		setOnSuccessListener(this);
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The grid and the list share this listener, so the parent's id decides which one was
		// tapped.
		if (parent.getId() == R.id.gridview) {
			HashMap map = (HashMap) visitorAdapter.getItem(position);
			String uId = (String) map.get("userId");
			// "-1" and "-2" are control items from the adapter, not users. They switch setUsers
			// between the -1 limit and gridColumns, and no profile opens for them.
			if ("-1".equals(uId)) {
				visitorAdapter.setUsers(visitorList, -1);
			} else if ("-2".equals(uId)) {
				visitorAdapter.setUsers(visitorList, gridColumns);
			} else {
				Friend friend = new Friend();
				friend.friendId = uId;
				friend.userIcon = (String) map.get("userIcon");
				Intent intent = new Intent(this, UserInfosActivity.class);
				intent.putExtra("User_Friend", friend);
				intent.putExtra("Is_Botton_Show", true);
				startActivity(intent);
			}
		} else if (parent.getId() == R.id.reward_details_list) {
			// Position 0 is the header. Position 3, for example, maps to adapter item 2.
			if (position == 0) {
				return;
			} else {
				SellRecord record = (SellRecord) rewardAdapter
						.getItem(position - 1);
				Intent i = new Intent(RewardDetailsActivity.this,
						PBusinessDateilsActivity.class);
				i.putExtra("Provider_Extra", record);
				i.putExtra("Ismy_Extra", isMine);
				startActivity(i);
			}
		}
	}

	/**
	 * The extra is read again and requestDetails runs on every start, so returning from another
	 * screen reloads the details.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		rewardInfo = (SellLead) getIntent().getSerializableExtra(
				"Reward_Extra");
		// A leadStatus of "-99999" in the extra makes the add-friend row unclickable and plain
		// white before the request is sent.
		if("-99999".equals(rewardInfo.leadStatus)){
			addFriendLayout.setOnClickListener(null);
			addFriendLayout.setBackgroundResource(R.color.white);
		}
		requestDetails();
	}

}
