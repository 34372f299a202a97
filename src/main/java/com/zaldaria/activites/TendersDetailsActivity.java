/*
 * Tender detail screen that reads "Tenders_ID" from its intent, posts it as pid along with the
 * user id and secret key, and fills four text views from the reply. onCreate registers the
 * listener and finds the views before loadDetail, because the response callbacks write into those
 * views. onSuccess fills the fields, or shows a toast when "result" is missing. onFailure picks
 * its message by error code.
 */
package com.zaldaria.activites;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zaldaria.R;
import com.zaldaria.activites.base.BaseActivity;
import com.zaldaria.activites.base.OnSuccessListener;
import com.zaldaria.application.SoukeApplication;
import com.zaldaria.model.UserInfo;
import com.zaldaria.util.ToastUtils;

import org.json.JSONObject;

public class TendersDetailsActivity extends BaseActivity implements OnClickListener, OnSuccessListener {
	private ImageButton backButton;
	private TextView titleText;
	private TextView dateText;
	private TextView contentText;
	private TextView areaText;
	private TextView projectNameText;

	private void loadDetail() {
		Intent intent = this.getIntent();
		String tendersId = intent.getStringExtra("Tenders_ID");
		requestDetail(tendersId);
	}

	private void requestDetail(String pid) {
		showProgress();
		com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
		params.put("userId", UserInfo.getUserId());
		params.put("screat", SoukeApplication.getScreatKey());
		params.put("pid", pid);
		doPost(0, "https://api.leadfinder.example/index.php?c=projects&a=project_detail", params);

	}

	private void initViews() {
		// The header's search and first buttons are hidden, so only the back button and title are
		// used.
		findViewById(R.id.head_btn_search).setVisibility(View.GONE);
		findViewById(R.id.head_btn_1).setVisibility(View.GONE);
		backButton = (ImageButton) findViewById(R.id.new_head_back);

		titleText = (TextView) findViewById(R.id.new_head_text);
		titleText.setText(R.string.tenders_info_details);

		backButton.setOnClickListener(this);
		this.areaText = (TextView) this.findViewById(R.id.tenders_area);
		this.dateText = (TextView) this.findViewById(R.id.tenders_date);
		this.projectNameText = (TextView) this.findViewById(R.id.tenders_title);
		this.contentText = (TextView) this.findViewById(R.id.tenders_content);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tenders_details);
		this.setOnSuccessListener(this);
		initViews();
		this.loadDetail();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.new_head_back:
			onBackPressed();
			break;
		}

	}

	@Override
	public void onSuccess(int what, JSONObject response) {
		JSONObject pb = response.optJSONObject("result");
		if (pb == null) {// 没返回
			ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.request_error_prompt);
		} else {
			this.areaText.setText(pb.optString("area"));
			// optString returns empty text for missing keys, so absent fields show blank instead
			// of failing.
			this.dateText.setText(pb.optString("ptime"));
			this.projectNameText.setText(pb.optString("pname"));
			String content = pb.optString("pcontent");
			// Every occurrence of one fixed character is removed and the surrounding whitespace
			// trimmed before the content is displayed.
			content = content.replace("\u807d", "").trim();
			this.contentText.setText(content);
		}
	}

	@Override
	public void onFailure(int what, int errorCode) {
		// Code 2 gets its own prompt, and every other code gets the generic request error toast.
		switch (errorCode) {
		case 2:
			ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.no_open_filter_day);
			break;
		default:
			ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.request_error_prompt);
			break;
		}

	}
}
