/*
 * Collects free-text feedback and posts it to the server. Tapping the save icon reads the text
 * box, and checkContent rejects empty or short input with a toast. Only text that passes reaches
 * sendFeedback, which shows progress and posts it with the user id and secret key. The reply
 * arrives through onSuccess, which confirms and closes the screen, or onFailure, which maps the
 * error code to a prompt. onCreate registers this activity as that listener before initViews wires
 * the buttons.
 */
package com.zaldaria.activites;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.zaldaria.R;
import com.zaldaria.activites.base.BaseActivity;
import com.zaldaria.activites.base.OnSuccessListener;
import com.zaldaria.application.SoukeApplication;
import com.zaldaria.model.UserInfo;
import com.zaldaria.util.ToastUtils;

import org.json.JSONObject;

public class EditFeedbackActivity extends BaseActivity implements View.OnClickListener,OnSuccessListener {


	private TextView titleView;
	private ImageButton backButton,saveButton;
	private EditText feedbackEdit;
	
	/**
	 * 初始化控件
	 */
	private void initViews() {
		// The screen metrics are read here only to size the feedback box further down.
		DisplayMetrics dm = new DisplayMetrics();    
		getWindowManager().getDefaultDisplay().getMetrics(dm);    
		
		findViewById(R.id.head_btn_search).setVisibility(View.INVISIBLE);
		backButton = (ImageButton)findViewById(R.id.new_head_back);
		titleView = (TextView)findViewById(R.id.new_head_text);
		titleView.setText(R.string.feedback);
		
		saveButton = (ImageButton)findViewById(R.id.head_btn_1);
		saveButton.setImageResource(R.drawable.icon_save);
		
		feedbackEdit = (EditText)findViewById(R.id.input_desc_et);
		// On a display 1920 pixels tall the box is set to 960 pixels, and integer division drops
		// any odd pixel.
		feedbackEdit.setHeight(dm.heightPixels/2);//默认显示屏幕一半的高度
		
		backButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
	}
	
	private boolean checkContent(String content) {
		boolean isOk = false;
		if (content==null || "".equals(content)) {
			ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.please_input_feedback_content);
		} else if(content.length() < 10) {
			ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.please_input_feedback_content_tolong);
		} else {
			isOk = true;
		}
		return isOk;
	}
	
	/**
	 * 发送反馈
	 * @param content
	 */
	private void sendFeedback(String content) {
		showProgress(R.string.message_sending);
		RequestParams params = new RequestParams();
		params.put("userId", UserInfo.getUserId());
		params.put("screat",SoukeApplication.getScreatKey());
		params.put("content", content);
 		doPost(0, "https://api.shop-crm.example/index.php?c=user_ideas&a=send_idea", params);
	}
	
	@Override
	public void onFailure(int requestCode, int errorCode) {
		switch (errorCode) {
		// Code 2 shows the same prompt as the local length check. Any code other than 2 or 3 gets
		// the generic request error.
		case 2:
			ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.please_input_feedback_content_tolong);
			break;
		case 3:
			ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.send_feedback_content_count_error);
			break;
		default:
			ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.request_error_prompt);
			break;
		}
	}

	@Override
	public void onSuccess(int requestCode, JSONObject response) {
		ToastUtils.showIconToast(ToastUtils.iconRemind, R.string.send_feedback_success);
		// The screen closes only after the server accepts, so a failure leaves the text in place
		// for another try.
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.new_head_back:
			onBackPressed();
			break;
		case R.id.head_btn_1:
			String content = feedbackEdit.getText().toString();
 			if (checkContent(content)) {
				sendFeedback(content);
			}
			break;
		default:
			break;
		}
	}

	/*====================================Override方法===============================================*/

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_feedback);
		setOnSuccessListener(this);
		initViews();
	}

	
}
