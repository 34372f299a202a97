/*
 * Lists ways to earn points (sharing the app, completing the profile, personal and enterprise
 * verification, plus one further registration entry) and opens the matching screen for each. Each
 * start reloads the user's status through PointsStatsHandler. Sharing opens a popup that is built
 * once together with a Tencent SDK instance. A broadcast receiver, registered in onCreate and
 * removed in onDestroy, is given this activity. addShareScore posts the share reward request, and
 * onSuccess adds the returned score_add to the cached points and moves the share counter toward
 * its cap of 2.
 */
package com.zaldaria.activites;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.zaldaria.R;
import com.zaldaria.activites.base.BaseActivity;
import com.zaldaria.activites.base.OnSuccessListener;
import com.zaldaria.application.SoukeApplication;
import com.zaldaria.model.UserInfo;
import com.zaldaria.share.ShareListener;
import com.zaldaria.util.ToastUtils;
import com.zaldaria.widgets.SharePopup;
import com.zaldaria.widgets.TencentShareListener;
import com.tencent.tauth.Tencent;

import org.json.JSONObject;

/**
 * 积分攻略Activity
 */
public class PointsRaidersActivity extends BaseActivity implements OnClickListener,
		OnSuccessListener {

	private ImageButton backButton;
	private TextView titleView;

	private View shareAppView;
	private View perfectInfoView;
	private View personalAuthView;
	private View enterpriseAuthView;

	/**
	 * The share counter label holds text of the form n/2, which onSuccess parses and rewrites.
	 */
	TextView shareAppCountView;
	TextView perfectInfoCountView;
	TextView personalAuthCountView;
	TextView enterpriseAuthCountView;

	SharePopup shareDialog;

	Tencent tencentApi;

	ShareListener tencentListener;
	/**
	 * Handed to the share popup when it is first created.
	 */
	private TencentShareListener shareDialogListener = new PointsShareListener(this);

	View maskView;

	/**
	 * Registered in onCreate and unregistered in onDestroy, so it is active for the whole life of
	 * the activity.
	 */
	private BroadcastReceiver shareReceiver = new PointsRefreshReceiver(this);

	private void initViews() {
		findViewById(R.id.head_btn_search).setVisibility(View.INVISIBLE);
		findViewById(R.id.head_btn_1).setVisibility(View.INVISIBLE);
		backButton = (ImageButton) findViewById(R.id.new_head_back);
		titleView = (TextView) findViewById(R.id.new_head_text);
		titleView.setText(R.string.get_points);
		backButton.setOnClickListener(this);

		shareAppView = findViewById(R.id.share_app);
		perfectInfoView = findViewById(R.id.perfect_user_info);
		personalAuthView = findViewById(R.id.personal_authentication);
		enterpriseAuthView = findViewById(R.id.enterprise_authentication);

		shareAppView.setOnClickListener(this);
		perfectInfoView.setOnClickListener(this);
		personalAuthView.setOnClickListener(this);
		enterpriseAuthView.setOnClickListener(this);
		findViewById(R.id.reg_jdb_personal_info).setOnClickListener(this);

		shareAppCountView = (TextView) findViewById(R.id.share_app_count);
		perfectInfoCountView = (TextView) findViewById(R.id.perfect_user_info_count);
		personalAuthCountView = (TextView) findViewById(R.id.personal_authentication_count);
		enterpriseAuthCountView = (TextView) findViewById(R.id.enterprise_authentication_count);

		maskView = findViewById(R.id.mask);

	}

	private void loadUserStatus() {
		RequestParams params = new RequestParams();
		params.put("userId", UserInfo.getUserId());
		params.put("screat", SoukeApplication.getScreatKey());
		// This response is passed to a PointsStatsHandler built with this activity instead of
		// being given a request code.
		doPost("https://api.app.example/index.php?c=ucenter&a=user_status", params, new PointsStatsHandler(this));
	}

	private void registerShareReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.share.sktnews.callback");
		// Only senders holding the given permission can deliver this action to the receiver.
		registerReceiver(shareReceiver, filter, "com.zaldaria.permission.SHARE_CALLBACK", null);
	}

	/**
	 * Posts with request code 0; the reply's score_add is applied to the points in onSuccess.
	 */
	public void addShareScore() {
		RequestParams params = new RequestParams();
		params.put("userId", UserInfo.getUserId());
		params.put("screat", SoukeApplication.getScreatKey());
		doPost(0, "https://api.app.example/index.php?c=ucenter&a=share_add_score", params);
	}

	@Override
	public void onFailure(int requestCode, int errorCode) {
		ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.request_error_prompt);
	}

	@Override
	public void onSuccess(int requestCode, JSONObject response) {
		// optInt returns 0 when score_add is missing, which gives the plain success toast with no
		// points added.
		int addScore = response.optInt("score_add");
		if (addScore > 0) {
			UserInfo.setPoints(UserInfo.getPoints() + addScore);
			ToastUtils.showIconToast(ToastUtils.iconRemind, "分享成功！每日前两次分享奖励 " + addScore + " 积分");
			try {
				// Takes the number before the slash, e.g. 1/2 becomes 2/2 and 2/2 stays 2/2; text
				// that does not parse is caught and printed, and the label is left unchanged.
				int count = Integer.parseInt(shareAppCountView.getText().toString().split("/")[0]);
				shareAppCountView.setText((count + 1 > 2 ? 2 : count + 1) + "/2");
			} catch (Exception e) {
				System.out.println(e.toString());
			}
		} else {
			ToastUtils.showIconToast(ToastUtils.iconRemind, "分享成功！");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes the result to the Tencent SDK with tencentListener, which is null until the share
		// popup has been opened once.
		Tencent.onActivityResultData(requestCode, resultCode, data, tencentListener);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.new_head_back:
				onBackPressed();
				break;

			case R.id.share_app: {
				// The user id fills both the uid and the code parameters of the share link.
				String url = String.format("http://m.app.example/download.php?uid=%s&code=%s",
						UserInfo.getUserId(), UserInfo.getUserId());
				// The popup, its dismiss listener, the Tencent instance and the Tencent callback
				// are created only on the first share click and reused after that.
				if (shareDialog == null) {
					shareDialog = new SharePopup(this, true);
					shareDialog.setOnDismissListener(new PointsPopupDismissListener(this));
					tencentApi = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
					tencentListener = new PointsCallback(this);
					shareDialog.setTencentListener(shareDialogListener);
				}
				shareDialog.setShareContent(url, getString(R.string.app_share_prompt),
						"邀请码：" + UserInfo.getUserId() + "\n" + getString(R.string.app_share_desc_prompt),
						UserInfo.getIconPath());
				// A mask is shown behind the popup; the dismiss listener is given this activity.
				maskView.setVisibility(View.VISIBLE);
				shareDialog.showAtLocation(getWindow()
						.getDecorView(), Gravity.BOTTOM, 0, 0);
				break;
			}

			case R.id.perfect_user_info:
				startActivity(new Intent(this, EditBasicInfoActivity.class));
				break;

			case R.id.personal_authentication:
				startActivity(new Intent(this, AuthenticIndividualActivity.class));
				break;

			case R.id.enterprise_authentication:
				startActivity(new Intent(this, AuthenticMerchantActivity.class));
				break;

			case R.id.reg_jdb_personal_info:
				startActivity(new Intent(this, JDBSpreadActivity.class));
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setOnSuccessListener(this);
		setContentView(R.layout.activity_points_raiders);
		// Registered before the views are set up, and paired with unregisterReceiver in onDestroy.
		registerShareReceiver();
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(shareReceiver);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Reloaded on every start, so counts reflect changes made in the screens opened from here.
		loadUserStatus();
	}
}
