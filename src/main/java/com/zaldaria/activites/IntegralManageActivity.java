/*
 * Shows the user's integral balance and offers integral top-up, a daily sign-on, app sharing and a
 * button for filling in basic info. Each of the five top-up buttons opens OrderActivity with its
 * own fixed name, price and amount. The sign-on and sign-record requests both report back through
 * onSuccess and onFailure, which tell them apart by their action codes. A successful sign-on adds
 * the returned score to the integral in UserInfo and then requests the sign record, whose reply
 * fills and shows a SignDatePopup calendar. onStart refreshes the balance and the info button's
 * visibility from UserInfo each time the screen appears.
 */
package com.zaldaria.activites;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.zaldaria.R;
import com.zaldaria.activites.base.BaseActivity;
import com.zaldaria.activites.base.OnSuccessListener;
import com.zaldaria.application.SoukeApplication;
import com.zaldaria.model.UserInfo;
import com.zaldaria.util.ToastUtils;
import com.zaldaria.widgets.SignDatePopup;
import com.zaldaria.widgets.SharePopup;

import org.json.JSONObject;

public class IntegralManageActivity extends BaseActivity implements View.OnClickListener, OnSuccessListener {

	/**
	 * Action codes passed to doPost and handed back to onSuccess and onFailure, so one listener
	 * can tell the sign-on reply from the sign-record reply.
	 */
	private static final int ACTION_SIGNON = 0;
	private static final int ACTION_SIGNRECORD = 1;

	private Button titleButton;
	private TextView balanceText;

	private Button integral100Button;
	private Button integral300Button;
	private Button integral500Button;
	private Button integral800Button;
	private Button integral1000Button;
	private Button recordButton;

	private Button attendanceButton;
	private Button shareButton;
	private Button consummateButton;

	/**
	 * Created on the first sign-record reply and reused afterwards, with fresh data set on it for
	 * each reply.
	 */
	private SignDatePopup attendanceCalendar;
	/**
	 * Created on the first share tap, when its dismiss listener is attached; the share content is
	 * set again on every tap.
	 */
	private SharePopup sharePopup;

	/**
	 * Overlay that is made visible just before the share popup is shown.
	 */
	View maskView;

	/**
	 * Looks up views in the layout set in onCreate, so it must run after setContentView; every
	 * button found here sends its clicks to onClick.
	 */
	private void initViews() {
		findViewById(R.id.head_btn_search).setVisibility(View.INVISIBLE);
		findViewById(R.id.head_btn_1).setVisibility(View.INVISIBLE);
		// The header title doubles as a back button; see the head_text case in onClick.
		titleButton = (Button) findViewById(R.id.head_text);
		titleButton.setText(R.string.integral_management);

		balanceText = (TextView) findViewById(R.id.integral_balance_tv);

		maskView = findViewById(R.id.mask);

		integral100Button = (Button) findViewById(R.id.integral_100);
		integral300Button = (Button) findViewById(R.id.integral_300);
		integral500Button = (Button) findViewById(R.id.integral_500);
		integral800Button = (Button) findViewById(R.id.integral_800);
		integral1000Button = (Button) findViewById(R.id.integral_1000);

		recordButton = (Button) findViewById(R.id.select_integral_record);

		attendanceButton = (Button) findViewById(R.id.daily_attendance_btn);
		shareButton = (Button) findViewById(R.id.share_app_btn);
		consummateButton = (Button) findViewById(R.id.consummate_other_btn);

		titleButton.setOnClickListener(this);

		integral100Button.setOnClickListener(this);
		integral300Button.setOnClickListener(this);
		integral500Button.setOnClickListener(this);
		integral800Button.setOnClickListener(this);
		integral1000Button.setOnClickListener(this);
		recordButton.setOnClickListener(this);

		attendanceButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		consummateButton.setOnClickListener(this);
	}

	/**
	 * Shows progress, then posts the user id and the key from SoukeApplication under
	 * ACTION_SIGNON; the reply arrives in onSuccess or onFailure.
	 */
	private void requestSignOn() {
		showProgress();
		RequestParams params = new RequestParams();
		params.put("userId", UserInfo.getUserId());
		params.put("screat", SoukeApplication.getScreatKey());
		String url = "https://api.app.example/index.php?c=user_sign&a=sign_on";
		doPost(ACTION_SIGNON, url, params);
	}

	/**
	 * Sends the same parameters as requestSignOn, but under ACTION_SIGNRECORD. No button calls it
	 * directly: it runs after a sign-on succeeds and after a sign-on fails with error code 2.
	 */
	private void requestSignRecord() {
		showProgress(R.string.get_attendance_data);
		RequestParams params = new RequestParams();
		params.put("userId", UserInfo.getUserId());
		params.put("screat", SoukeApplication.getScreatKey());
		String url = "https://api.app.example/index.php?c=user_sign&a=sign_record";
		doPost(ACTION_SIGNRECORD, url, params);
	}

	/**
	 * A sign-on failure with error code 2 is not shown as an error. It requests the sign record
	 * instead, so the calendar still opens. Any other sign-on code, and any sign-record failure,
	 * shows the attendance failure toast.
	 */
	@Override
	public void onFailure(int action, int errorCode) {
		if (action == ACTION_SIGNON) {
			switch (errorCode) {
			case 2:
				requestSignRecord();
				break;
			default:
				ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.attendance_failure);
				break;
			}
		} else if(action == ACTION_SIGNRECORD){
			ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.attendance_failure);
		}
	}

	@Override
	public void onSuccess(int action, JSONObject response) {
		if (action == ACTION_SIGNON) {
			ToastUtils.showIconToast(ToastUtils.iconRemind, R.string.attendance_success);
			// optInt returns 0 when "score" is missing, so the balance stays the same. For
			// example, an old value of 12.5 plus a score of 5 stores 17.5 and displays "17.50".
			int addIntegral = response.optInt("score");
			double oldIntegral = UserInfo.getIntegral();
			UserInfo.setIntegral(oldIntegral + addIntegral);
			balanceText.setText(String.format("%.2f", UserInfo.getIntegral()));
			// Requested after the balance is updated, so the calendar opens once the sign-on has
			// been counted.
			requestSignRecord();
		} else if (action == ACTION_SIGNRECORD) {
			JSONObject result = response.optJSONObject("result");
			String dateStr = result.optString("month");
			// Splits "month" at its last hyphen: "A-B-17" gives month "A-B" and day 17, and the
			// popup receives the two separately.
			String month = dateStr.substring(0, dateStr.lastIndexOf("-"));
			int day = Integer.parseInt(dateStr.substring(dateStr.lastIndexOf("-") + 1));
			// "week" goes to the popup as the continuous count; "sign_info" is a comma-separated
			// list that is split into an array.
			int continuous = result.optInt("week");
			String signDate = result.optString("sign_info");
			if (attendanceCalendar == null) {
				attendanceCalendar = new SignDatePopup(this);
			}
			attendanceCalendar.setSignData(month, signDate.split(","), day, continuous);
			attendanceCalendar.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_text:
			onBackPressed();
			break;
		case R.id.consummate_other_btn:
			Intent photoIntent = new Intent(IntegralManageActivity.this,
					EditBasicInfoActivity.class);
			// Opens EditBasicInfoActivity with the Is_FIRST extra set to true, unlike the plain
			// start of that screen elsewhere.
			photoIntent.putExtra("Is_FIRST", true);
			startActivity(photoIntent);
			break;
		case R.id.daily_attendance_btn:
			requestSignOn();
			break;
		case R.id.share_app_btn:
			// The user id fills both the uid and code values of the share link, and the share text
			// repeats it after a fixed label.
			String url = String.format("http://m.app.example/download.php?uid=%s&code=%s",
					UserInfo.getUserId(), UserInfo.getUserId());
			if (sharePopup == null) {
				sharePopup = new SharePopup(this, true);
				sharePopup.setOnDismissListener(new IntegralShareDismissListener(this));
			}
			sharePopup.setShareContent(url, getString(R.string.app_share_prompt), "邀请码：" + UserInfo.getUserId() + "\n" + getString(R.string.app_share_desc_prompt),
					UserInfo.getIconPath());
			maskView.setVisibility(View.VISIBLE);
			sharePopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
			break;
		// The top-up cases differ only in amount and price: 100 for "60", 300 for "90", 500 for
		// "100", 800 for "120" and 1000 for "150". The price goes as a String extra and the amount
		// as an int extra, and all five share the same title and description.
		case R.id.integral_100:
			Intent order100Intent = new Intent(IntegralManageActivity.this, OrderActivity.class);
			order100Intent.putExtra("PAY_ActivityTitle", R.string.integral_recharge);
			order100Intent.putExtra("PAY_ProductName", "100" + getString(R.string.integral));
			order100Intent.putExtra("PAY_ProductDesc", getString(R.string.order_prompt_1));
			order100Intent.putExtra("PAY_ProductPrice", "60");
			order100Intent.putExtra("PAY_ProductIntegral", 100);
			startActivity(order100Intent);
			break;
		case R.id.integral_300:
			Intent order300Intent = new Intent(IntegralManageActivity.this, OrderActivity.class);
			order300Intent.putExtra("PAY_ActivityTitle", R.string.integral_recharge);
			order300Intent.putExtra("PAY_ProductName", "300" + getString(R.string.integral));
			order300Intent.putExtra("PAY_ProductDesc", getString(R.string.order_prompt_1));
			order300Intent.putExtra("PAY_ProductPrice", "90");
			order300Intent.putExtra("PAY_ProductIntegral", 300);
			startActivity(order300Intent);
			break;
		case R.id.integral_500:
			Intent order500Intent = new Intent(IntegralManageActivity.this, OrderActivity.class);
			order500Intent.putExtra("PAY_ActivityTitle", R.string.integral_recharge);
			order500Intent.putExtra("PAY_ProductName", "500" + getString(R.string.integral));
			order500Intent.putExtra("PAY_ProductDesc", getString(R.string.order_prompt_1));
			order500Intent.putExtra("PAY_ProductPrice", "100");
			order500Intent.putExtra("PAY_ProductIntegral", 500);
			startActivity(order500Intent);
			break;
		case R.id.integral_800:
			Intent order800Intent = new Intent(IntegralManageActivity.this, OrderActivity.class);
			order800Intent.putExtra("PAY_ActivityTitle", R.string.integral_recharge);
			order800Intent.putExtra("PAY_ProductName", "800" + getString(R.string.integral));
			order800Intent.putExtra("PAY_ProductDesc", getString(R.string.order_prompt_1));
			order800Intent.putExtra("PAY_ProductPrice", "120");
			order800Intent.putExtra("PAY_ProductIntegral", 800);
			startActivity(order800Intent);
			break;
		case R.id.integral_1000:
			Intent order1000Intent = new Intent(IntegralManageActivity.this, OrderActivity.class);
			order1000Intent.putExtra("PAY_ActivityTitle", R.string.integral_recharge);
			order1000Intent.putExtra("PAY_ProductName", "1000" + getString(R.string.integral));
			order1000Intent.putExtra("PAY_ProductDesc", getString(R.string.order_prompt_1));
			order1000Intent.putExtra("PAY_ProductPrice", "150");
			order1000Intent.putExtra("PAY_ProductIntegral", 1000);
			startActivity(order1000Intent);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_inetgral_manage);
		// Registers this activity as the success listener before any request can be posted.
		setOnSuccessListener(this);
		initViews();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// This runs on every return to the screen, so a balance changed while another screen was
		// on top is shown again.
		balanceText.setText(String.format("%.2f", UserInfo.getIntegral()));
		// The info button stays visible while the industry is null, empty or the literal text
		// "null", and is hidden for any other value.
		if (UserInfo.getIndustry() == null || "".equals(UserInfo.getIndustry()) || "null".equals(UserInfo.getIndustry())) {
			consummateButton.setVisibility(View.VISIBLE);
		} else {
			consummateButton.setVisibility(View.GONE);
		}
	}

}
