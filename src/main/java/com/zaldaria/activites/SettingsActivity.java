/*
 * Settings screen that sends every button tap to one click handler, which opens the matching
 * screen or shows a two-choice exit dialog. initViews must run after setContentView in onCreate,
 * because it looks up each view in the inflated layout. onStart then refreshes the service
 * indicator every time the screen becomes visible, so it follows UserInfo's service state when the
 * user comes back from another screen. The authentication prompt is only checked once, at
 * creation.
 */
package com.zaldaria.activites;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zaldaria.R;
import com.zaldaria.activites.base.BaseActivity;
import com.zaldaria.activites.web.WebViewActivity;
import com.zaldaria.model.UserInfo;
import com.zaldaria.widgets.ChooseDialog;

import java.util.HashMap;

public class SettingsActivity extends BaseActivity implements OnClickListener {

	private ImageButton backButton;
	private TextView titleText;
	private Button realNameButton;
	private Button personalInfoButton;
	private Button accountSecurityButton;
	private Button shareButton;
	private Button accountServiceButton;
	private Button feedbackButton;
	private Button aboutButton;
	private Button exitButton;
	private View openStatusView;

	private void initViews() {
		// INVISIBLE hides the right header button but keeps its layout space, unlike GONE.
		findViewById(R.id.right_btn).setVisibility(View.INVISIBLE);
		backButton = (ImageButton) findViewById(R.id.back_btn);
		titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText(R.string.settings);
		personalInfoButton = (Button) findViewById(R.id.gerenxinxi);
		realNameButton = (Button) findViewById(R.id.shimingrenzheng);
		accountSecurityButton = (Button) findViewById(R.id.zhanghaoanquan);
		shareButton = (Button) findViewById(R.id.share_btn);
		accountServiceButton = (Button) findViewById(R.id.account_service_btn);
		feedbackButton = (Button) findViewById(R.id.feedback_btn);
		aboutButton = (Button) findViewById(R.id.about_btn);
		exitButton = (Button) findViewById(R.id.exit);

		backButton.setOnClickListener(this);
		personalInfoButton.setOnClickListener(this);
		realNameButton.setOnClickListener(this);
		accountSecurityButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		accountServiceButton.setOnClickListener(this);
		feedbackButton.setOnClickListener(this);
		aboutButton.setOnClickListener(this);
		exitButton.setOnClickListener(this);
		// Only looked up here. Its visibility is set in onStart, which runs after onCreate, so the
		// field is non-null by then.
		openStatusView = findViewById(R.id.open_status);
		// Read once during onCreate, and nothing in this class hides the prompt again.
		if (UserInfo.getPersonalVStatus() == 1) {
			findViewById(R.id.individual_authentication_prompt).setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		// Every listener registered in initViews is this activity, so the view id alone selects
		// the action. Ids not listed here are ignored.
		switch (v.getId()) {
		case R.id.gerenxinxi:
			startActivity(new Intent(SettingsActivity.this, EditBasicInfoActivity.class));
			break;
		case R.id.shimingrenzheng:
			startActivity(new Intent(SettingsActivity.this, AuthenticIndividualActivity.class));
			break;
		case R.id.zhanghaoanquan:
			startActivity(new Intent(SettingsActivity.this, EditPasswordActivity.class));
			break;
		case R.id.share_btn:
			startActivity(new Intent(SettingsActivity.this, InviteActivity.class));
			break;
		case R.id.feedback_btn:
			startActivity(new Intent(SettingsActivity.this, EditFeedbackActivity.class));
			break;
		case R.id.about_btn:
			startActivity(new Intent(SettingsActivity.this, WebViewActivity.class));
			break;
		case R.id.exit:
			// The dialog is built on the first exit tap and reused afterwards. Each item is a map
			// holding a "strid" string resource and a "listener" click handler, passed in the
			// order logout, then close app.
			if (exitDialog == null) {
				HashMap<String, Object> logoutItem = new HashMap<String, Object>();
				logoutItem.put("strid", R.string.unlogin);
				logoutItem.put("listener", new SettingsLogoutClick(SettingsActivity.this));

				HashMap<String, Object> closeItem = new HashMap<String, Object>();
				closeItem.put("strid", R.string.close_app);
				closeItem.put("listener", new SettingsCancelClick(SettingsActivity.this));
				exitDialog = new ChooseDialog(SettingsActivity.this, new HashMap[] { logoutItem, closeItem });
			}
			exitDialog.show();
			break;
		case R.id.account_service_btn:
			startActivity(new Intent(SettingsActivity.this, OpenServiceActivity.class));
			break;
		case R.id.back_btn:
			onBackPressed();
			break;
		}
	}

	/**
	 * Null until the exit button is first pressed. It is kept for the activity's lifetime, so
	 * later taps show the same dialog.
	 */
	ChooseDialog exitDialog;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		initViews();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Checked on every onStart rather than once, so the indicator matches the current service
		// state whenever the screen returns to view.
		if (UserInfo.getServiceState() == 1) {
			this.openStatusView.setVisibility(View.VISIBLE);
		} else {
			this.openStatusView.setVisibility(View.GONE);
		}
	}
}
