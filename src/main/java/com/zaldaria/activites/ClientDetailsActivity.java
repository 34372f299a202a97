/*
 * Shows the details of a client taken from search results, passed in the intent together with the
 * search keyword. onCreate posts request code 0 for the detail, and onSuccess copies the client's
 * fields into the text views. The left button collects the client with request code 1 and raises
 * the stored client count by one on success. The right button opens a web search for the keyword,
 * either at once or after a warning dialog, depending on network type. Tapping the phone views
 * opens the dialer. A service state of 4 replaces collecting with an upgrade dialog and blocks
 * dialing.
 */
package com.zaldaria.activites;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.zaldaria.R;
import com.zaldaria.activites.base.BaseActivity;
import com.zaldaria.activites.base.OnSuccessListener;
import com.zaldaria.application.SoukeApplication;
import com.zaldaria.model.Client;
import com.zaldaria.model.UserInfo;
import com.zaldaria.util.AppUtils;
import com.zaldaria.util.ToastUtils;
import com.zaldaria.widgets.CollectDialog;

import org.json.JSONObject;

public class ClientDetailsActivity extends BaseActivity implements View.OnClickListener, OnSuccessListener {

	private ImageButton backButton;
	private TextView titleText;
	private Button leftButton;
	private Button rightButton;

	private TextView officeNameText;
	private TextView officeTelText;
	private TextView officeAddressText;
	private TextView officeContactText;
	private TextView officePhoneText;
	private TextView officeDescText;
	private LinearLayout phonePanel;

	/**
	 * The three dialogs are each created on first use and reused afterwards.
	 */
	CollectDialog addClientDialog;
	CollectDialog searchWebDialog;
	CollectDialog vipDialog;

	/**
	 * Comes from the "Search_Client_Extra" intent extra. Its ucId keys both requests, and most of
	 * the displayed fields are read from it rather than from the reply.
	 */
	Client client;
	String searchKeyword;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_client_details);
		setOnSuccessListener(this);
		client = (Client) getIntent().getSerializableExtra("Search_Client_Extra");
		searchKeyword = getIntent().getStringExtra("Search_Client_Keyword_Extra");
		initViews();
		// Request code 0 sends the reply to the detail branch of onSuccess.
		loadClientDetail();
	}


	/**
	 * 初始化控件
	 */
	private void initViews() {
		findViewById(R.id.head_btn_search).setVisibility(View.INVISIBLE);
		findViewById(R.id.head_btn_1).setVisibility(View.INVISIBLE);
		backButton = (ImageButton) findViewById(R.id.new_head_back);
		titleText = (TextView) findViewById(R.id.new_head_text);

		titleText.setText(R.string.client_details);

		leftButton = (Button) findViewById(R.id.details_left_btn);
		rightButton = (Button) findViewById(R.id.details_right_btn);

		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		backButton.setOnClickListener(this);

		officeNameText = (TextView) findViewById(R.id.details_office_name);
		officeTelText = (TextView) findViewById(R.id.details_office_tel);
		officeAddressText = (TextView) findViewById(R.id.details_office_address);
		officeContactText = (TextView) findViewById(R.id.details_office_contact);
		officePhoneText = (TextView) findViewById(R.id.details_office_phone);
		officeDescText = (TextView) findViewById(R.id.details_office_desc);
		phonePanel = (LinearLayout) findViewById(R.id.phone_panel);
		officeTelText.setOnClickListener(this);
		phonePanel.setOnClickListener(this);
	}


	/**
	 * 收藏客户
	 */
	final void collectClient() {
		showProgress(R.string.saving_data_prompt);
		RequestParams params = new RequestParams();
		params.put("userId", UserInfo.getUserId());
		params.put("screat", SoukeApplication.getScreatKey());
		params.put("clientId", client.ucId);
		doPost(1, "https://api.sales.example/index.php?c=sktsearch&a=collect_search_client", params);
	}


	/**
	 * 加载客户详细信息
	 */
	private void loadClientDetail() {
		showProgress();
		RequestParams params = new RequestParams();
		params.put("userId", UserInfo.getUserId());
		params.put("screat", SoukeApplication.getScreatKey());
		params.put("clientId", client.ucId);
		doPost(0, "https://api.sales.example/index.php?c=sktsearch&a=search_client_detail", params);
	}


	@Override
	public void onFailure(int requestCode, int errorCode) {
		// A detail failure always shows the generic error. A collect failure shows its own message
		// for error codes 2 and 4, and the generic error for any other code.
		if (requestCode == 0) {
			ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.request_error_prompt);
		} else if (requestCode == 1) {
			switch (errorCode) {
			case 2:
				ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.no_open_service);
				break;
			case 4:
				ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.shoucanguo);
				break;
			default:
				ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.request_error_prompt);
				break;
			}
		}
	}


	@Override
	public void onSuccess(int requestCode, JSONObject obj) {
		switch (requestCode) {
		case 0:
			JSONObject jsonObj = obj.optJSONObject("result");
			if (null != jsonObj) {
				// Only the content text comes from the reply; it is stored on the client with a
				// tab prefix, and the other views show fields the client already had from the
				// intent.
				client.setContent("\t\t " + jsonObj.optString("clientsContent"));
				officeNameText.setText(client.clientsName);
				officeTelText.setText(client.phone);
				officeAddressText.setText(client.clientAddress);
				officeContactText.setText(client.linkMan);
				officePhoneText.setText(client.mobile);
				officeDescText.setText(client.getContent());
			} else {
				ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.request_error_prompt);
			}
			break;
		case 1:
			ToastUtils.showIconToast(ToastUtils.iconRemind, R.string.add_client_success);
			// The stored client count goes up by one on each successful collect, with no reload
			// from the server.
			UserInfo.setClientCount(UserInfo.getClientCount() + 1);
			break;
		}
	}


	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.new_head_back:
			onBackPressed();
			break;
		case R.id.details_left_btn:
			// State 4 shows the upgrade dialog instead, and the break skips the add-client dialog
			// entirely.
			if (UserInfo.getServiceState() == 4) {
				if (vipDialog == null) {
					vipDialog = new CollectDialog(this);
					vipDialog.setTitleText(getString(R.string.userstatus_4_dialog_title));
					vipDialog.setMessage(getString(R.string.userstatus_4_dialog_prompt2));
					vipDialog.setOkButton(R.string.userstatus_4_dialog_open, R.color.integral_o, new OpenServiceClickListener(this));
				}
				vipDialog.show();
				break;
			}
			if (addClientDialog == null) {
				addClientDialog = new CollectDialog(this);
				addClientDialog.setTitleText(getString(R.string.add_client_prompt_1));
				addClientDialog.setMessage(getString(R.string.add_client_prompt));
				addClientDialog.setOkClickListener(new ClientDetailsCancelListener(this));
			}
			addClientDialog.show();
			break;
		case R.id.details_right_btn:
			// With network type 1 the search opens straight away; any other type first shows a
			// warning dialog whose OK listener handles what happens next.
			if (AppUtils.getNetworkType() == 1) {
				intent = new Intent(this, SearchResultsActivity.class);
				intent.putExtra("Sogou_Search_Keyword", searchKeyword);
				// The site extra comes from the client's contact summary.
				intent.putExtra("Sogou_Search_Site", client.getContactSummary());
				startActivity(intent);
			} else {
				if (searchWebDialog == null) {
					searchWebDialog = new CollectDialog(this);
					searchWebDialog.setTitleText(getString(R.string.be_careful));
					searchWebDialog.setMessage(getString(R.string.search_web_client_info));
					searchWebDialog.setOkClickListener(new SearchClickListener(this));
				}
				searchWebDialog.show();
			}
			break;
		case R.id.details_office_tel:
			// State 4 shows a toast in place of dialing.
			if (UserInfo.getServiceState() == 4) {
				ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.userstatus_4_call);
				break;
			}
			// The number is read back from the displayed text, so nothing happens while the field
			// is empty, for example before the detail has loaded.
			String phoneCall = officeTelText.getText().toString();
			if (phoneCall != null && !"".equals(phoneCall)) {
				try {
					// ACTION_DIAL only opens the dialer with the number filled in. Any exception
					// while starting it is caught and shown as a call error toast.
					Uri telUri = Uri.parse("tel:" + phoneCall);
					intent = new Intent(Intent.ACTION_DIAL, telUri);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				} catch (Exception e) {
					ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.call_error);
				}
			}
			break;
		case R.id.phone_panel:
			if (UserInfo.getServiceState() == 4) {
				ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.userstatus_4_call);
				break;
			}
			// Same steps as the office phone, using the mobile number shown in the phone panel.
			String phoneCall2 = officePhoneText.getText().toString();
			if (phoneCall2 != null && !"".equals(phoneCall2)) {
				try {
					Uri telUri = Uri.parse("tel:" + phoneCall2);
					intent = new Intent(Intent.ACTION_DIAL, telUri);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				} catch (Exception e) {
					ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.call_error);
				}
			}
			break;
		}
	}


}
