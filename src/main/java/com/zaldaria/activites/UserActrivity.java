/*
 * Shows the signed-in user's profile summary and sends taps to the screens that view, edit or
 * extend it. Each time the screen becomes visible, onStart fills in the name, the industry with
 * province and city, the integral balance, the client and business counts and the logo from
 * UserInfo, so edits made in child screens appear on return. The three summary panels open their
 * management screens and close this one. The password screen is started for a result that can
 * close this screen with result 121. The share and log-out buttons open a SharePopup and a
 * ConfirmDialog, each built once.
 */
package com.zaldaria.activites;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zaldaria.R;
import com.zaldaria.activites.base.BaseActivity;
import com.zaldaria.model.UserInfo;
import com.zaldaria.util.AppUtils;
import com.zaldaria.widgets.CircleImageView;
import com.zaldaria.widgets.ConfirmDialog;
import com.zaldaria.widgets.SharePopup;

import java.util.HashMap;

public class UserActrivity extends BaseActivity implements View.OnClickListener {

	private Button titleButton;

	private RelativeLayout headPanel;
	private CircleImageView logoImage;
	private TextView nameText;
	private TextView industryText;
	private TextView integralText;
	private TextView clientText;
	private TextView businessText;

	private LinearLayout detailsPanel;
	private LinearLayout integralPanel;
	private LinearLayout clientPanel;
	private LinearLayout businessPanel;
	private Button basicInfoButton;
	private Button contactInfoButton;
	private Button industryAreaButton;
	private Button passwordButton;
	private Button shareButton;
	private Button unloginButton;

	private SharePopup sharePopup;

	View maskView;

	/**
	 * Must run after setContentView; it looks up every view and sends the clicks of the buttons
	 * and panels to onClick.
	 */
	private void initViews() {
		findViewById(R.id.head_btn_search).setVisibility(View.INVISIBLE);
		findViewById(R.id.head_btn_1).setVisibility(View.INVISIBLE);
		titleButton = (Button) findViewById(R.id.head_text);
		titleButton.setText(R.string.my_info);

		headPanel = (RelativeLayout) findViewById(R.id.head_panel);

		// Overlay that is made visible just before the share popup is shown.
		maskView = findViewById(R.id.mask);

		detailsPanel = (LinearLayout) findViewById(R.id.user_details_panel);
		nameText = (TextView) findViewById(R.id.details_user_name);
		industryText = (TextView) findViewById(R.id.details_user_industry);
		integralText = (TextView) findViewById(R.id.my_integral);
		clientText = (TextView) findViewById(R.id.my_client);
		businessText = (TextView) findViewById(R.id.my_business);
		logoImage = (CircleImageView) findViewById(R.id.details_user_logo);
		basicInfoButton = (Button) findViewById(R.id.basic_info_btn);
		contactInfoButton = (Button) findViewById(R.id.contact_info_btn);
		industryAreaButton = (Button) findViewById(R.id.industry_area_btn);
		passwordButton = (Button) findViewById(R.id.settings_pass_btn);
		shareButton = (Button) findViewById(R.id.share_btn);
		unloginButton = (Button) findViewById(R.id.unlogin_btn);

		titleButton.setOnClickListener(this);

		detailsPanel.setOnClickListener(this);
		basicInfoButton.setOnClickListener(this);
		contactInfoButton.setOnClickListener(this);
		industryAreaButton.setOnClickListener(this);
		passwordButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		unloginButton.setOnClickListener(this);

		integralPanel = (LinearLayout) findViewById(R.id.my_integral_panel);
		clientPanel = (LinearLayout) findViewById(R.id.my_client_panel);
		businessPanel = (LinearLayout) findViewById(R.id.my_business_panel);

		integralPanel.setOnClickListener(this);
		clientPanel.setOnClickListener(this);
		businessPanel.setOnClickListener(this);
	}

	/**
	 * First tries the local image at the icon path from UserInfo, decoded with AppUtils. It loads
	 * the remote icon through ImageLoader only when that path is empty or the decode returns null.
	 * If both values are empty, the view keeps its current image.
	 */
	private void loadUserLogo(ImageView logoImage) {
		if (UserInfo.getIconPath() != null && !"".equals(UserInfo.getIconPath())) {
			Bitmap logo = AppUtils.decodeBitmap(UserInfo.getIconPath());
			if (logo != null) {
				logoImage.setImageBitmap(logo);
				return;
			}
		}
		if (UserInfo.getIcon() != null && !"".equals(UserInfo.getIcon())) {
			ImageLoader.getInstance().displayImage(UserInfo.getIcon(), logoImage);
		}
	}

	/**
	 * Handles only the password screen started with request code 201. When it returns result code
	 * 122, this screen sets result 121 for its own caller and finishes.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 201 && resultCode == 122) {
			setResult(121);
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_text:
			onBackPressed();
			break;
		case R.id.user_details_panel:
			Intent userDetailsIntent = new Intent(UserActrivity.this, UserInfosActivity.class);
			startActivity(userDetailsIntent);
			break;
		case R.id.basic_info_btn:
			Intent basicInfoIntent = new Intent(UserActrivity.this, EditBasicInfoActivity.class);
			startActivity(basicInfoIntent);
			break;
		case R.id.contact_info_btn:
			Intent contactInfoIntent = new Intent(UserActrivity.this, EditContactInfoActivity.class);
			startActivity(contactInfoIntent);
			break;
		case R.id.industry_area_btn:
			Intent industryAreaIntent = new Intent(UserActrivity.this, EditIAInfoActivity.class);
			startActivity(industryAreaIntent);
			break;
		case R.id.settings_pass_btn:
			Intent settingsPassIntent = new Intent(UserActrivity.this, EditPasswordActivity.class);
			startActivityForResult(settingsPassIntent, 201);
			break;
		// The user id fills both the uid and code values of the link. The popup and its dismiss
		// listener are created once, while the share content is set again on every tap.
		case R.id.share_btn:
			String url = String.format("http://m.app.example/download.php?uid=%s&code=%s",
					UserInfo.getUserId(), UserInfo.getUserId());
			if (sharePopup == null) {
				sharePopup = new SharePopup(this, true);
				sharePopup.setOnDismissListener(new UserShareDismissListener(this));
			}
			sharePopup.setShareContent(url, getString(R.string.app_share_prompt), "邀请码：" + UserInfo.getUserId() + "\n" + getString(R.string.app_share_desc_prompt),
					UserInfo.getIconPath());
			maskView.setVisibility(View.VISIBLE);
			sharePopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
			break;
		// Built on the first tap and reused. Each button is a map holding a string resource under
		// "strid" and a listener under "listener": the left one uses UnloginListener and the right
		// one uses CloseAppListener.
		case R.id.unlogin_btn:
			if (logoutDialog == null) {
				HashMap<String, Object> leftButton = new HashMap<String, Object>();
				leftButton.put("strid", R.string.unlogin);
				leftButton.put("listener", new UnloginListener(this));
				HashMap<String, Object> rightButton = new HashMap<String, Object>();
				rightButton.put("strid", R.string.close_app);
				rightButton.put("listener", new CloseAppListener(this));
				logoutDialog = new ConfirmDialog(this, leftButton, rightButton);
			}
			logoutDialog.show();
			break;
		// Each of the three panels starts its screen and finishes this one, so this screen is no
		// longer on the back stack below the new one.
		case R.id.my_integral_panel:
			Intent myIntegralIntent = new Intent(UserActrivity.this, RechangeActivity.class);
			startActivity(myIntegralIntent);
			finish();
			break;
		case R.id.my_client_panel:
			Intent myClientIntent = new Intent(UserActrivity.this, ClientManageActivity.class);
			startActivity(myClientIntent);
			finish();
			break;
		case R.id.my_business_panel:
			Intent myBusinessIntent = new Intent(UserActrivity.this, BusinessManageActivity.class);
			startActivity(myBusinessIntent);
			finish();
			break;
		}
	}

	/**
	 * Stays null until the log-out button is first tapped.
	 */
	ConfirmDialog logoutDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user);
		initViews();
	}

	@Override
	protected void onStart() {
		super.onStart();
		loadUserLogo(logoImage);
		nameText.setText(UserInfo.getName());
		industryText.setText(UserInfo.getIndustry() + "(" + UserInfo.getProvince() + UserInfo.getCity() + ")");
		integralText.setText(String.format("%.2f", UserInfo.getIntegral()));
		// Appending "" hands setText a String whatever type the count has, so a number is never
		// read as a resource id.
		clientText.setText(UserInfo.getClientCount() + "");
		businessText.setText(UserInfo.getBusinessCount() + "");
	}

}
