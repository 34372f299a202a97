/*
 * Lets the user change the bound phone number and email address, each through two steps: request a
 * verification code, then submit the new value with that code. Tapping an update button toggles
 * that channel's panel. The resend and bind buttons validate the input and post through
 * BaseActivity.doPost with request codes 0 (phone code), 1 (email code), 2 (email change) and 3
 * (phone change). Replies come back to onSuccess or onFailure, registered in onCreate. A
 * successful code request disables the matching resend button and starts a 60-second countdown on
 * a new thread.
 */
package com.zaldaria.activites;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.zaldaria.R;
import com.zaldaria.activites.base.BaseActivity;
import com.zaldaria.activites.base.OnSuccessListener;
import com.zaldaria.application.SoukeApplication;
import com.zaldaria.model.UserInfo;
import com.zaldaria.util.AppUtils;
import com.zaldaria.util.ToastUtils;

import org.json.JSONObject;

/**
 * 个人设置--个人信息--联系方式{修改联系方式}
 */
public class EditContactInfoActivity extends BaseActivity implements View.OnClickListener,OnSuccessListener{	
	/**
	 * Error code 5, used both for an already-bound email on request 1 and for a code error on
	 * requests 2 and 3; request 0 matches 5 as a literal instead.
	 */
	private static final int VALIDATE_out=5;

	private ImageButton backButton;
	private TextView titleText;
	
	private EditText phoneEdit,emailEdit,phoneCodeEdit,emailCodeEdit;
	
	/**
	 * startCountdown disables the one of these that matches its request code.
	 */
	Button rePhoneCodeButton,reEmailCodeButton;
	private Button bindPhoneButton,bindEmailButton;
	
	private LinearLayout phonePanel,emailPanel;
	/**
	 * Created with this activity when the instance is built, before onCreate runs.
	 */
	Handler countdownHandler=new EditContactInfoHandler(this);
	 
	private Button updatePhoneButton,updateEmailButton;
	
	/**
	 * 倒计时递进数字
	 */
	public int countdownSeconds;
	
	/**
	 * 初始化组件控件
	 */
	private void initViews() {
		// Both header buttons are GONE; this screen has no single save action, since each panel
		// has its own bind button.
		findViewById(R.id.head_btn_search).setVisibility(View.GONE);
		findViewById(R.id.head_btn_1).setVisibility(View.GONE);
		
		backButton = (ImageButton) this.findViewById(R.id.new_head_back);
		titleText = (TextView) this.findViewById(R.id.new_head_text);
		titleText.setText(R.string.contact_information);
		
		//邮箱手机
		phoneEdit=(EditText)findViewById(R.id.input_user_phone_et);
		emailEdit=(EditText)findViewById(R.id.input_user_email_et);
		phoneCodeEdit=(EditText)findViewById(R.id.get_phone_code_et);
		emailCodeEdit=(EditText)findViewById(R.id.get_email_code_et);
		rePhoneCodeButton=(Button)findViewById(R.id.re_get_pcode_btn);
		reEmailCodeButton=(Button)findViewById(R.id.re_get_ecode_btn);
		bindPhoneButton=(Button)findViewById(R.id.bunding_phone_btn);
		bindEmailButton=(Button)findViewById(R.id.bunding_email_btn);	
		
		//头部栏事件
		backButton.setOnClickListener(this);
		rePhoneCodeButton.setOnClickListener(this);
		reEmailCodeButton.setOnClickListener(this);
		bindPhoneButton.setOnClickListener(this);
		bindEmailButton.setOnClickListener(this);
		
		//编辑绑定邮箱
		phonePanel=(LinearLayout)findViewById(R.id.bunding_phone_panel);
		emailPanel=(LinearLayout)findViewById(R.id.bunding_email_panel);
		updatePhoneButton=(Button)findViewById(R.id.update_bunding_phone);
		updateEmailButton=(Button)findViewById(R.id.update_bunding_email);
		
		//编辑绑定邮箱事件
		updatePhoneButton.setOnClickListener(this);
		updateEmailButton.setOnClickListener(this);		
	}
	
	/**
	 * Request code 3; on success onSuccess stores the phone and collapses its panel.
	 */
	private void submitPhoneBinding(String phone,String code){
		super.showProgress(R.string.saving_data_prompt);
		RequestParams params=new RequestParams();
		params.put("userId", UserInfo.getUserId());
		params.put("screat", SoukeApplication.getScreatKey());
		params.put("mobile", phone);
		params.put("code", code);
		super.doPost(3, "https://api.app.example/index.php?c=ucenter&a=do_change_mobile", params);
	}
	
	/**
	 * Only checks for empty input; any other rejection comes back from the server as an error code
	 * handled in onFailure.
	 */
	private boolean validatePhone(String phone){
		boolean validate=false;		
		if(phone==null||"".equals(phone)){
			phoneEdit.requestFocus();
			ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.please_input_phone);				
		}else{
			validate=true;
		}		
		return validate;
	}
	
	/**
	 * Request code 2; the code is sent as ecode.
	 */
	private void submitEmailBinding(String email,String code){
		super.showProgress(R.string.saving_data_prompt);
		RequestParams params=new RequestParams();
		params.put("userId", UserInfo.getUserId());
		params.put("screat", SoukeApplication.getScreatKey());
		params.put("email", email);
		params.put("ecode", code);
		super.doPost(2, "https://api.app.example/index.php?c=ucenter&a=do_change_email", params);
	}
	
	private boolean validateEmail(String email){
		boolean validate=false;
		
		if(email==null||"".equals(email)){
			emailEdit.requestFocus();
			ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.please_input_email);				
		}else{
			validate=true;
		}
		
		return validate;
	}
	
	/**
	 * Request code 0; the device UUID from AppUtils is sent with the number as phonecode.
	 */
	private void sendPhoneCode(String phone){
		super.showProgress(R.string.request_sending);
		RequestParams params=new RequestParams();
		params.put("userId", UserInfo.getUserId());
		params.put("screat", SoukeApplication.getScreatKey());
		params.put("mobile", phone);
		params.put("phonecode",AppUtils.getDeviceUuid());
		super.doPost(0, "https://api.app.example/index.php?c=ucenter&a=change_mobile_send", params);
	}
	
	/**
	 * Request code 1; on success onSuccess starts the email countdown.
	 */
	private void sendEmailCode(String email){
		super.showProgress(R.string.request_sending);
		RequestParams params=new RequestParams();
		params.put("userId", UserInfo.getUserId());
		params.put("screat", SoukeApplication.getScreatKey());
		params.put("email", email);
		super.doPost(1, "https://api.app.example/index.php?c=ucenter&a=change_email_send", params);
	}
	
	/**
	 * 开始倒数计时
	 * @param requestCode
	 */
	public void startCountdown(int requestCode){
		// Reset to 60 on every successful send; e.g. request 0 disables the phone resend button
		// and labels it "（60）" with full-width parentheses. Any other code only resets the counter
		// and starts the thread.
		countdownSeconds=60;
		
		if (requestCode==0) {
			rePhoneCodeButton.setClickable(false);
			rePhoneCodeButton.setEnabled(false);
			rePhoneCodeButton.setText("（"+countdownSeconds+"）");
			rePhoneCodeButton.setBackgroundResource(R.color.gary_transparent);
		}else if (requestCode==1) {
			reEmailCodeButton.setClickable(false);
			reEmailCodeButton.setEnabled(false);
			reEmailCodeButton.setText("（"+countdownSeconds+"）");
			reEmailCodeButton.setBackgroundResource(R.color.gary_transparent);
		}
		
		//开始倒计时
		new Thread(new EditContactInfoCountdown(this,requestCode)).start();
	}	
	
	@Override
	public void onFailure(int requestCode, int errorCode) {
		// The same error code means different things per request: e.g. 3 is a phone rejection for
		// request 0, an email-format error for 1 and a code error for 2 and 3. Unlisted error
		// codes get the generic toast, and a request code outside 0 to 3 shows nothing.
		switch (requestCode) {
		case 0:
			switch (errorCode) {
			case 3:
				ToastUtils.showIconToast(ToastUtils.iconRemind, R.string.the_phone_wrongful);
				break;
			case 4:
				ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.bunding_phone_error_prompt_1);
				break;
			case 5:
				ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.phone_exist_prompt);
				break;
			default:
				ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.request_error_prompt);
				break;
			}
			break;
		case 1:
			switch (errorCode) {
			case 3:
				ToastUtils.showIconToast(ToastUtils.iconRemind, R.string.reg_input_error_emailformat);
				break;
			case 6:
				ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.email_send_failure_prompt);
				break;
			case VALIDATE_out:
				ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.email_exist_prompt);
				break;
			default:
				ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.request_error_prompt);
				break;
			}
			break;
		case 2:
		case 3:
			switch (errorCode) {
			case 4:
				ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.vaildate_code_error_1);
				break;
			case 3:
				ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.vaildate_code_error_2);
				break;
			case VALIDATE_out:
				ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.the_code_is_waring);
				break;
			default:
				ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.request_error_prompt);
				break;
			}
			break;
		}
	}

	@Override
	public void onSuccess(int requestCode,JSONObject result) {
		// Codes 0 and 1 only start the countdown, with no toast.
		switch (requestCode) {
		case 0:
		case 1:
			startCountdown(requestCode);
			break;
		case 2:
			ToastUtils.showIconToast(ToastUtils.iconRemind, R.string.update_bunding_success);
			
			// Stored from the field's text once the server accepts it; the field is then reloaded
			// from UserInfo and the code cleared.
			UserInfo.setEmail(emailEdit.getText().toString());
			
			updateEmailButton.setTextColor(getResources().getColor(R.color.integral_b));
			emailPanel.setVisibility(View.GONE);
			emailEdit.setText(UserInfo.getEmail());
			emailCodeEdit.setText("");
			break;
		case 3:
			ToastUtils.showIconToast(ToastUtils.iconRemind, R.string.update_bunding_success);
			
			UserInfo.setPhone(phoneEdit.getText().toString());

			updatePhoneButton.setTextColor(getResources().getColor(R.color.integral_b));
			phonePanel.setVisibility(View.GONE);
			phoneEdit.setText(UserInfo.getPhone());
			phoneCodeEdit.setText("");
			break;
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.update_bunding_phone:
			// Opening the panel greys the button; closing restores its color and discards edits by
			// reloading the stored phone and clearing the code.
			if(phonePanel.getVisibility()==View.GONE){
				updatePhoneButton.setTextColor(getResources().getColor(R.color.gary_transparent));
				phonePanel.setVisibility(View.VISIBLE);
			}else{
				updatePhoneButton.setTextColor(getResources().getColor(R.color.integral_b));
				phonePanel.setVisibility(View.GONE);
				phoneEdit.setText(UserInfo.getPhone());
				phoneCodeEdit.setText("");
			}
			break;
		case R.id.re_get_pcode_btn:
			String phone=phoneEdit.getText().toString();
			if(validatePhone(phone)){
				sendPhoneCode(phone);
			}
			break;
		case R.id.bunding_phone_btn:
			String phoneNum=phoneEdit.getText().toString();
			String phoneCode=phoneCodeEdit.getText().toString();
			// An empty code returns without any toast; because of short-circuiting, validatePhone
			// and its toast are reached only when a code is present.
			if(phoneCode!=null&&!"".equals(phoneCode)&&validatePhone(phoneNum)){
				submitPhoneBinding(phoneNum,phoneCode);
			}
			break;
		case R.id.update_bunding_email:
			// Same toggle as the phone panel: closing reloads the stored email and clears the
			// code.
			if(emailPanel.getVisibility()==View.GONE){
				updateEmailButton.setTextColor(getResources().getColor(R.color.gary_transparent));
				emailPanel.setVisibility(View.VISIBLE);
			}else{
				updateEmailButton.setTextColor(getResources().getColor(R.color.integral_b));
				emailPanel.setVisibility(View.GONE);
				emailEdit.setText(UserInfo.getEmail());
				emailCodeEdit.setText("");
			}
			break;
		case R.id.re_get_ecode_btn:
			String email=emailEdit.getText().toString();
			if(validateEmail(email)){
				sendEmailCode(email);
			}
			break;
		case R.id.bunding_email_btn:
			String emailAddress=emailEdit.getText().toString();
			String emailCode=emailCodeEdit.getText().toString();
			// As with the phone, an empty code returns silently and validateEmail runs only when a
			// code is present.
			if(emailCode!=null&&!"".equals(emailCode)&&validateEmail(emailAddress)){
				submitEmailBinding(emailAddress,emailCode);
			}
			break;
		case R.id.new_head_back:
			onBackPressed();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_contact_info);
		super.setOnSuccessListener(this);
		initViews();
	}

	@Override
	protected void onStart() {
		super.onStart();
		
		// Runs on every start, so values typed but not bound are replaced by the stored ones when
		// the screen returns.
		phoneEdit.setText(UserInfo.getPhone());
		emailEdit.setText(UserInfo.getEmail());
	}
}
