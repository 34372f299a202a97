/*
 * Lets the signed-in user change the account password and rebind the phone number or email, where
 * each rebind needs a code the server sends first. onClick checks the fields locally, then a send
 * or submit method posts through doPost with a request type. onSuccess and onFailure branch on
 * that type to start a 60-second countdown, update UserInfo and collapse a panel, or show an error
 * toast. setOnSuccessListener in onCreate routes those callbacks here, and an SMS receiver is kept
 * registered from onCreate to onDestroy.
 */
package com.zaldaria.activites;

import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.zaldaria.receivers.SmsReceiver;

import org.json.JSONObject;

public class EditPasswordActivity extends BaseActivity implements OnClickListener, OnSuccessListener {
	
	/**
	 * Registered by registerSmsReceiver from onCreate; onDestroy unregisters it and sets it back
	 * to null.
	 */
	private SmsReceiver smsReceiver;
	
	private ImageButton backButton;
	private TextView titleText;
	private Button okButton;
	private EditText oldPassInput;
	private EditText newPassInput;
	private EditText rePassInput;
	
	//绑定信息修改
	private EditText phoneInput;
	private EditText emailInput;
	EditText phoneCodeInput;
	private EditText emailCodeInput;
	/**
	 * Seconds shown on the code button; startCountdown sets it to 60 each time before starting the
	 * countdown thread.
	 */
	public int countdown;
	Button getPhoneCodeButton;
	Button getEmailCodeButton;
	private Button bindPhoneButton;
	private Button bindEmailButton;
	private LinearLayout phonePanel;
	private LinearLayout emailPanel;
	private Button updatePhoneButton;
	private Button updateEmailButton;
	
	
	/**
	 * Must run after setContentView, since every lookup here reads the activity_edit_pass layout;
	 * only the back, OK, code, bind and update buttons get this activity as click listener.
	 */
	private void initViews() {
		
		findViewById(R.id.head_btn_search).setVisibility(View.INVISIBLE);
		findViewById(R.id.head_btn_1).setVisibility(View.INVISIBLE);
		
		backButton = (ImageButton) findViewById(R.id.new_head_back);
		titleText = (TextView) findViewById(R.id.new_head_text);
		titleText.setText(R.string.zhanghaoanquan);
		oldPassInput = (EditText) findViewById(R.id.input_user_oldpass_et);
		newPassInput = (EditText) findViewById(R.id.input_user_newpass_et);
		rePassInput = (EditText) findViewById(R.id.re_user_pass_et);
		okButton = (Button) findViewById(R.id.edit_ok_btn);
		
		backButton.setOnClickListener(this);
		okButton.setOnClickListener(this);
		
		phoneInput = (EditText) findViewById(R.id.input_user_phone_et);
		emailInput = (EditText) findViewById(R.id.input_user_email_et);
		phoneCodeInput = (EditText) findViewById(R.id.get_phone_code_et);
		emailCodeInput = (EditText) findViewById(R.id.get_email_code_et);
		getPhoneCodeButton = (Button) findViewById(R.id.re_get_pcode_btn);
		getEmailCodeButton = (Button) findViewById(R.id.re_get_ecode_btn);
		bindPhoneButton = (Button) findViewById(R.id.bunding_phone_btn);
		bindEmailButton = (Button) findViewById(R.id.bunding_email_btn);
		getPhoneCodeButton.setOnClickListener(this);
		getEmailCodeButton.setOnClickListener(this);
		bindPhoneButton.setOnClickListener(this);
		bindEmailButton.setOnClickListener(this);
		
		phonePanel = (LinearLayout) findViewById(R.id.bunding_phone_panel);
		emailPanel = (LinearLayout) findViewById(R.id.bunding_email_panel);
		
		updatePhoneButton = (Button) findViewById(R.id.update_bunding_phone);
		updateEmailButton = (Button) findViewById(R.id.update_bunding_email);
		updatePhoneButton.setOnClickListener(this);
		updateEmailButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.new_head_back:
			onBackPressed();
			break;
		case R.id.update_bunding_phone:
			// Panel hidden: open it and grey the toggle text. Panel shown: close it, restore the
			// toggle colour, reset the phone field to the stored UserInfo value and clear the
			// code, so unsubmitted edits are dropped.
			if(phonePanel.getVisibility()==View.GONE){
				updatePhoneButton.setTextColor(getResources().getColor(R.color.gary_transparent));
				phonePanel.setVisibility(View.VISIBLE);
			}else
			{	
				updatePhoneButton.setTextColor(getResources().getColor(R.color.integral_b));
				phonePanel.setVisibility(View.GONE);
				phoneInput.setText(UserInfo.getPhone());
				phoneCodeInput.setText("");
			}
			break;
		case R.id.update_bunding_email:
			// Same toggle as the phone panel, applied to the email panel and its fields.
			if(emailPanel.getVisibility()==View.GONE){
				updateEmailButton.setTextColor(getResources().getColor(R.color.gary_transparent));
				emailPanel.setVisibility(View.VISIBLE);
			}else{
				updateEmailButton.setTextColor(getResources().getColor(R.color.integral_b));
				emailPanel.setVisibility(View.GONE);
				emailInput.setText(UserInfo.getEmail());
				emailCodeInput.setText("");
			}
			break;
		case R.id.re_get_pcode_btn:
			String phone = phoneInput.getText().toString();
			// Only emptiness is checked locally; a malformed number is left to the server, which
			// answers request type 0 with error code 3.
			if(checkPhone(phone)){
				sendPhoneCode(phone);
			}
			break;
		case R.id.re_get_ecode_btn:
			String email = emailInput.getText().toString();	
			if(checkEmail(email)){
				sendEmailCode(email);
			}
			break;
		case R.id.bunding_phone_btn:
			String newphone = phoneInput.getText().toString();
			String phonecode = phoneCodeInput.getText().toString();
			// An empty code ends the click with no prompt; the number is checked only once a code
			// is present, so with both fields empty nothing happens at all.
			if(phonecode!=null&&!"".equals(phonecode)){
				if(checkPhone(newphone)){
					submitPhoneChange(newphone, phonecode);
				}
			}
			break;
		case R.id.bunding_email_btn:
			String newemail = emailInput.getText().toString();
			String emailcode = emailCodeInput.getText().toString();
			if(emailcode!=null&&!"".equals(emailcode)){
				if(checkEmail(newemail)){
					submitEmailChange(newemail, emailcode);
				}
			}
			break;	
		case R.id.edit_ok_btn:
			String oldPassword = oldPassInput.getText().toString();
			String newPassword = newPassInput.getText().toString();
			String rePassword = rePassInput.getText().toString();
			// The confirmation value is sent along with the new password even though
			// checkPasswords has already required the two to be equal.
			if (checkPasswords(oldPassword, newPassword, rePassword)) {
				submitPasswordChange(oldPassword, newPassword, rePassword);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Returns true for any non-empty text; when empty it focuses the phone field and shows a
	 * prompt toast. checkEmail below follows the same pattern for the email field.
	 */
	private boolean checkPhone(String phone){
		boolean flag = true;
		
		if(phone == null || "".equals(phone)){
			phoneInput.requestFocus();
			ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.please_input_phone);
			flag = false;
		}
		return flag;
	}
	
	private boolean checkEmail(String email){
		boolean flag = true;
		
		if(email == null || "".equals(email)){
			emailInput.requestFocus();
			ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.please_input_email);
			flag = false;
		}
		return flag;
	}

	/**
	 * Checks run in order and only the first failure is reported, with focus moved to the field at
	 * fault. Example: old "abc", new "12345", repeat "12345" fails the length rule (5 < 6), so the
	 * match is never checked. The old password only has to be non-empty.
	 */
	private boolean checkPasswords(String oldPassword, String newPassword, String rePassword) {
		boolean flag = false;
		
		if (oldPassword == null || "".equals(oldPassword)) {
			oldPassInput.requestFocus();
			ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.please_input_old_pass);
		} else if (newPassword == null || "".equals(newPassword)) {
			newPassInput.requestFocus();
			ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.please_input_new_pass);
		} else if (newPassword.length() < 6) {
			newPassInput.requestFocus();
			ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.reg_input_error_passlenght);
		} else if (!newPassword.equals(rePassword)) {
			rePassInput.requestFocus();
			ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.reg_input_error_repassdifferent);
		} else {
			flag = true;
		}
		return flag;
	}
	
	Handler handler = new EditPasswordHandler(this);
	
	/**
	 * Subscribes to the system SMS-received broadcast and hands this activity to the receiver
	 * through an EditPasswordCallback.
	 */
	private void registerSmsReceiver() {
		// 添加广播动作
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.provider.Telephony.SMS_RECEIVED");
		smsReceiver = new SmsReceiver();
		smsReceiver.setListener(new EditPasswordCallback(this));
		registerReceiver(smsReceiver, filter);
	}
	
	/**
	 * Request type 0; success starts the phone button countdown. Every request in this class sends
	 * userId and the screat key from the application, and this one also sends the device UUID
	 * under the phonecode key.
	 */
	private void sendPhoneCode(String phone){
		showProgress(R.string.request_sending);
		RequestParams params = new RequestParams();
		params.put("userId", UserInfo.getUserId());
		params.put("screat", SoukeApplication.getScreatKey());
		params.put("mobile", phone);
		params.put("phonecode", AppUtils.getDeviceUuid());
		doPost(0, "https://api.service.example/index.php?c=ucenter&a=change_mobile_send",
				params);
	}
	
	/**
	 * Request type 1; success starts the email button countdown.
	 */
	private void sendEmailCode(String email){
		showProgress(R.string.request_sending);
		RequestParams params = new RequestParams();
		params.put("userId", UserInfo.getUserId());
		params.put("screat", SoukeApplication.getScreatKey());
		params.put("email", email);
		doPost(1, "https://api.service.example/index.php?c=ucenter&a=change_email_send",
				params);
	}
	
	/**
	 * Request type -1; success shows a toast and finishes the activity.
	 */
	private void submitPasswordChange(String oldPassword, String newPassword, String rePassword) {
		showProgress(R.string.saving_data_prompt);
		RequestParams params = new RequestParams();
		params.put("userId", UserInfo.getUserId());
		params.put("screat", SoukeApplication.getScreatKey());
		params.put("oldpassword", oldPassword);
		params.put("newpassword", newPassword);
		params.put("repassword", rePassword);
		doPost(-1, "https://api.service.example/index.php?c=ucenter&a=change_user_password", params);
	}
	
	/**
	 * Request type 2; on success, onSuccess reads the email field again instead of keeping this
	 * argument.
	 */
	private void submitEmailChange(String email, String code){
		showProgress(R.string.saving_data_prompt);
		RequestParams params = new RequestParams();
		params.put("userId", UserInfo.getUserId());
		params.put("screat", SoukeApplication.getScreatKey());
		params.put("email", email);
		params.put("ecode", code);
		doPost(2, "https://api.service.example/index.php?c=ucenter&a=do_change_email",
				params);
	}
	
	/**
	 * Request type 3; mirrors submitEmailChange, using the mobile and code keys.
	 */
	private void submitPhoneChange(String phone, String code){
		showProgress(R.string.saving_data_prompt);
		RequestParams params = new RequestParams();
		params.put("userId", UserInfo.getUserId());
		params.put("screat", SoukeApplication.getScreatKey());
		params.put("mobile", phone);
		params.put("code", code);
		doPost(3, "https://api.service.example/index.php?c=ucenter&a=do_change_mobile",
				params);
	}

	// type 0 counts down the phone code button, type 1 the email code button
	public void startCountdown(int type){
		// Reset on every call, so a second successful send starts again from 60.
		countdown = 60;
		
		// Disables the matching button and shows the remaining seconds in full-width parentheses,
		// e.g. "（60）". A type other than 0 or 1 changes no button but still starts the thread.
		if(type==0){
			getPhoneCodeButton.setClickable(false);
			getPhoneCodeButton.setEnabled(false);
			getPhoneCodeButton.setText("（" + countdown + "）");
			getPhoneCodeButton.setBackgroundResource(R.color.gary_transparent);
		}else if(type==1){
			getEmailCodeButton.setClickable(false);
			getEmailCodeButton.setEnabled(false);
			getEmailCodeButton.setText("（" + countdown + "）");
			getEmailCodeButton.setBackgroundResource(R.color.gary_transparent);
		}
		
		// The countdown runs on its own Thread, off the UI thread, and is given this activity and
		// the type.
		new Thread(new EditPasswordCountdown(this, type)).start();
	}
	
	// request types: -1 password, 0 phone code, 1 email code, 2 email change, 3 phone change
	@Override
	public void onFailure(int requestType, int errorCode) {
		// Error codes mean different things per request type, so each type has its own table. Any
		// code not listed, such as anything besides 5 and 7 for type -1, falls back to the generic
		// request error toast. Example: type 1 with code 6 shows the email send failure prompt.
		if (requestType == -1) {
			switch (errorCode) {
			case 5:
				ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.reg_input_error_passlenght);
				break;
			case 7:
				ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.input_old_pass_warning);
				break;

			default:
				ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.request_error_prompt);
				break;
			}
		}else if(requestType==0){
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
		}else if(requestType==1){
			switch (errorCode) {
			case 3:
				ToastUtils.showIconToast(ToastUtils.iconRemind, R.string.reg_input_error_emailformat);
				break;
			case 4:
				ToastUtils.showIconToast(ToastUtils.iconRemind, R.string.reg_input_error_email_old_new);
				break;
			case 5:
				ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.email_exist_prompt);
				break;
			case 6:
				ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.email_send_failure_prompt);
				break;
			default:
				ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.request_error_prompt);
				break;
			}
		}else if(requestType==3
				||requestType==2){
			switch (errorCode) {
			case 3:
				ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.vaildate_code_error_2);
				break;
			case 4:
				ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.vaildate_code_error_1);
				break;
			case 5:
				ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.the_code_is_waring);
				break;
			default:
				ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.request_error_prompt);
				break;
			}
		}
	}

	@Override
	public void onSuccess(int requestType, JSONObject jsonObj) {
		// Only the password change closes the screen; binding changes keep it open.
		if(requestType==-1){
			ToastUtils.showIconToast(ToastUtils.iconRemind, R.string.edit_pass_success_prompt);
			finish();
		}else if(requestType==0
				||requestType==1){
			// The request type doubles as the countdown type: 0 for phone and 1 for email.
			startCountdown(requestType);
		}else if(requestType==3){
			// Stores the phone field's current text as the new phone, then collapses the panel
			// exactly as the toggle's close branch does.
			ToastUtils.showIconToast(ToastUtils.iconRemind, R.string.update_bunding_success);
			UserInfo.setPhone(phoneInput.getText().toString());
			updatePhoneButton.setTextColor(getResources().getColor(R.color.integral_b));
			phonePanel.setVisibility(View.GONE);
			phoneInput.setText(UserInfo.getPhone());
			phoneCodeInput.setText("");
		}else if(requestType==2){
			ToastUtils.showIconToast(ToastUtils.iconRemind, R.string.update_bunding_success);
			UserInfo.setEmail(emailInput.getText().toString());
			updateEmailButton.setTextColor(getResources().getColor(R.color.integral_b));
			emailPanel.setVisibility(View.GONE);
			emailInput.setText(UserInfo.getEmail());
			emailCodeInput.setText("");
		}
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_pass);
		// Set before any request, so doPost results reach onSuccess and onFailure here.
		setOnSuccessListener(this);
		registerSmsReceiver();
		// Must come before the setText calls below, which use fields it assigns.
		initViews();
		// 只在创建时填入：离开去收邮件或短信再回来，已输入的新邮箱、手机号不被覆盖
		phoneInput.setText(UserInfo.getPhone());
		emailInput.setText(UserInfo.getEmail());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Unregisters the receiver and then clears the reference.
		if (smsReceiver != null) {
			unregisterReceiver(smsReceiver);
			smsReceiver = null;
		}
		
	}

}
