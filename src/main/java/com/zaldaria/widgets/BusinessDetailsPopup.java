/*
 * Shows one sales record's details in a popup and lets the record's owner delete it. An
 * ApiRequester sends both requests and returns every response to this class. show stores the
 * record and sends request type 0 for details. In onResult, type 0 fills the record and the views,
 * and type 1 marks the record deleted and closes the popup. Deletion first goes through a
 * CollectDialog confirmation, whose OK listener calls deleteBusiness.
 */
package com.zaldaria.widgets;

import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.zaldaria.R;
import com.zaldaria.activites.base.BaseActivity;
import com.zaldaria.application.SoukeApplication;
import com.zaldaria.model.SellInfo;
import com.zaldaria.model.UserInfo;
import com.zaldaria.util.ApiCallback;
import com.zaldaria.util.ApiRequester;
import com.zaldaria.util.ToastUtils;

import org.json.JSONObject;

public class BusinessDetailsPopup extends PopupWindow implements View.OnClickListener, ApiCallback {

	/**
	 * Set to true only by a successful delete response and reset to false by the close buttons; a
	 * dismissal by any other path leaves it unchanged.
	 */
	public boolean deleted = false;
	private BaseActivity activity;
	private ApiRequester requestHelper;
	/**
	 * Confirmation dialog, created on the first edit-button click and reused after that; its OK
	 * listener dismisses it once the delete request is sent.
	 */
	CollectDialog editPopup;
	public SellInfo business;
	private View areaPanel, industryPanel, progressView, loadingView;
	private Button editButton;
	private TextView clientNameView, dateView, nameView, fromView, moneyView, areaView, industryView, advanceView,
	descView;

	public BusinessDetailsPopup(BaseActivity context) {
		this.activity = context;
		requestHelper = new ApiRequester(activity);
		// Responses for both request types, details and delete, come back to onResult or
		// onResultCode on this object.
		requestHelper.setCallback(this);

		DisplayMetrics dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);

		this.setWidth(LayoutParams.MATCH_PARENT);
		// The popup height is the screen height minus one 4.5th of it; e.g. a 1920 px screen gives
		// 1920 - 426 = 1494 px.
		int drawerWidth = (int) (dm.heightPixels / 4.5);
		this.setHeight(dm.heightPixels - drawerWidth);

		View contentView = LayoutInflater.from(context).inflate(R.layout.popup_business_details, null);
		this.setContentView(contentView);
		this.setAnimationStyle(R.style.pop_anim_style);
		this.setFocusable(true);
		this.setTouchable(true);

		contentView.findViewById(R.id.close_business).setOnClickListener(this);
		contentView.findViewById(R.id.close_business_2).setOnClickListener(this);
		editButton = (Button) contentView.findViewById(R.id.details_edit_business_btn);
		editButton.setOnClickListener(this);

		bindViews(contentView);
	}

	private void bindViews(View view) {
		progressView = view.findViewById(android.R.id.progress);
		loadingView = view.findViewById(R.id.loading_bar);

		areaPanel = view.findViewById(R.id.business_area_panel);
		industryPanel = view.findViewById(R.id.business_industry_panel);

		clientNameView = (TextView) view.findViewById(R.id.details_client_name);
		dateView = (TextView) view.findViewById(R.id.details_business_date);
		nameView = (TextView) view.findViewById(R.id.details_business_name);
		fromView = (TextView) view.findViewById(R.id.details_business_from);
		moneyView = (TextView) view.findViewById(R.id.details_business_money);
		areaView = (TextView) view.findViewById(R.id.details_business_area);
		industryView = (TextView) view.findViewById(R.id.details_business_industry);
		advanceView = (TextView) view.findViewById(R.id.details_business_advance);
		descView = (TextView) view.findViewById(R.id.details_desc);
	}
	/**
	 * Requires business to have been set by show, because its sellId is sent; the progress view
	 * stays visible until a response arrives.
	 */
	public void deleteBusiness() {
		progressView.setVisibility(View.VISIBLE);
		RequestParams params = new RequestParams();
		params.put("userId", UserInfo.getUserId());
		params.put("screat", SoukeApplication.getScreatKey());
		params.put("sellId", business.sellId);
		// Type 1 sends the response to the delete branch of onResult.
		requestHelper.requestWithType(1, "https://api.salesapp.example/index.php?c=user_exp&a=exp_del", params);
	}

	@Override
	public void onResultCode(int requestType, int resultCode) {
		progressView.setVisibility(View.GONE);
		ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.request_error_prompt);
	}

	@Override
	public void onResult(int requestType, JSONObject response) {
		switch (requestType) {
		// If the result object is missing, the toast shows and the record, the views and the
		// loading view stay unchanged.
		case 0:
			JSONObject result = response.optJSONObject("result");
			if (result == null) {
				ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.request_error_prompt);
				return;
			}
			// show stores the caller's own SellInfo, so these writes also change the caller's
			// object.
			business.clientsName = result.optString("clientsName");
			business.sellName = result.optString("sellName");
			business.sellDate = result.optString("sellDate");
			business.fromName = result.optString("clientFrom");
			business.sellMoney = result.optString("sellMoney");
			business.sellArea = result.optString("sellArea");
			business.clientCalling = result.optString("sellCalling");
			business.stageName = result.optString("sellStage");
			business.setContent(result.optString("sellContent"));
			clientNameView.setText(business.clientsName);
			dateView.setText(business.sellDate);
			nameView.setText(business.sellName);
			fromView.setText(business.fromName);
			moneyView.setText(business.sellMoney);

			// Areas shorter than three characters, empty ones included, hide the panel; e.g. "AB"
			// hides it and "ABC" shows it.
			if ("".equals(business.sellArea) || business.sellArea.length() < 3) {
				areaPanel.setVisibility(View.GONE);
			} else {
				areaPanel.setVisibility(View.VISIBLE);
				areaView.setText(business.sellArea);
			}

			if ("".equals(business.clientCalling)) {
				industryPanel.setVisibility(View.GONE);
			} else {
				industryPanel.setVisibility(View.VISIBLE);
				industryView.setText(business.clientCalling);
			}

			advanceView.setText(business.stageName);

			// The leading tabs and space indent the first line of the description.
			descView.setText("\t\t " + business.getContent());

			// The edit button is hidden for records another user owns and shown for the user's own
			// records.
			if (!UserInfo.getUserId().equals(result.optString("userId"))) {
				editButton.setVisibility(View.GONE);
			} else {
				editButton.setVisibility(View.VISIBLE);
			}
			loadingView.setVisibility(View.GONE);
			break;

		// Shows the loading view again, as the close buttons do, so on the next show it covers the
		// old content until the type 0 response hides it.
		case 1:
			loadingView.setVisibility(View.VISIBLE);
			progressView.setVisibility(View.GONE);
			deleted = true;
			dismiss();
			break;
		}
	}

	/**
	 * The detail request goes out before the popup appears, so the views keep the previous
	 * record's text until the response arrives.
	 */
	public void show(SellInfo info, View parent, int gravity, int x, int y) {
		business = info;
		loadDetail(business.sellId);
		this.showAtLocation(parent, gravity, x, y);
	}

	public void loadDetail(String id) {
		RequestParams params = new RequestParams();
		params.put("userId", UserInfo.getUserId());
		params.put("screat", SoukeApplication.getScreatKey());
		params.put("sellId", id);
		requestHelper.requestWithType(0, "https://api.salesapp.example/index.php?c=user_exp&a=exp_detail", params);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.details_edit_business_btn:
			if (editPopup == null) {
				editPopup = new CollectDialog(activity);
				editPopup.setTitleText(activity.getString(R.string.private_the_business_label));
				editPopup.setMessage(activity.getString(R.string.private_the_business_prompt));
				editPopup.styleButtons();
				editPopup.setOkClickListener(new BusinessDeleteClickListener(this));
			}
			editPopup.show();
			break;
		// Both close controls reset deleted to false before dismissing.
		case R.id.close_business:
		case R.id.close_business_2:
			loadingView.setVisibility(View.VISIBLE);
			deleted = false;
			dismiss();
			break;
		}
	}
}
