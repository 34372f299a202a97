/*
 * Resets a forgotten password in two server steps keyed by request code. Code 0 sends the phone
 * number to ask for a verification code. When that succeeds, a bottom popup collects the code and
 * a new password. Submitting the popup sends request code 1, and success there closes the screen.
 * An SMS broadcast receiver is registered for the screen's lifetime, and its callback object gets
 * this activity.
 */
package com.zaldaria.activites;

import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zaldaria.R;
import com.zaldaria.activites.base.BaseActivity;
import com.zaldaria.activites.base.OnSuccessListener;
import com.zaldaria.receivers.SmsReceiver;
import com.zaldaria.util.ToastUtils;
import com.zaldaria.widgets.RetrievePasswordListener;
import com.zaldaria.widgets.RetrievePasswordPopup;

import org.json.JSONObject;

/** 找回密码 
 */
public class RetrieveActivity extends BaseActivity implements View.OnClickListener , OnSuccessListener , RetrievePasswordListener{
	private ImageButton backButton ;
	private TextView titleText ;
	
	private EditText phoneEdit ;				//手机号
	private Button retrieveButton ;				//获取验证码 
	
	/**
	 * Created once in initViews and shown only after request 0 succeeds. This activity handles its
	 * back, submit and get-code buttons.
	 */
	RetrievePasswordPopup codeDialog ;			//输入验证码
	
	private SmsReceiver smsReceiver ;
	
	private void initViews(){
		backButton = (ImageButton)findViewById(R.id.back_btn);
		backButton.setOnClickListener(this);
		
		titleText = (TextView)findViewById(R.id.title_text);
		titleText.setText(R.string.retrieve_pass_title_text);
		
		phoneEdit = (EditText)findViewById(R.id.retrieve_phone_et);
		retrieveButton = (Button)findViewById(R.id.retrieve_btn);
		retrieveButton.setOnClickListener(this);
		
		// The boolean passed in is handled by the popup itself.
		codeDialog = new RetrievePasswordPopup(this , true);
		codeDialog.setListener(this);
	}
	/**
	 * 注册短信接收
	 */
	private void registerSmsReceiver(){
    	// The receiver listens for incoming SMS broadcasts from onCreate until onDestroy, and
    	// RetrieveResultCallback gets this activity to act on.
    	IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.provider.Telephony.SMS_RECEIVED");
        smsReceiver = new SmsReceiver();
        smsReceiver.setListener(new RetrieveResultCallback(this));
        registerReceiver(smsReceiver, intentFilter);
    }
	/**
	 * 重设密码
	 */
	private void resetPassword(final String vCode, final String phone , final String newPassword ){
		showProgress(R.string.request_sending);
		
		com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
		params.put("mobile", phone);
		params.put("code", vCode);
		params.put("pass", newPassword);
		// The new password is sent as both pass and repass. The popup's checkPasswords has already
		// run in onSubmitClick before this point.
		params.put("repass", newPassword);
		
		// Request code 1 sends onSuccess and onFailure into their reset-password branches.
		doPost(1, "https://api.service.example/index.php?c=ucenter&a=findpass_check", params);
	}
	/**
	 * 验证手机输入
	 */
	private boolean checkPhone(String phone){
		// Only emptiness is checked here, and on failure focus moves back to the phone field.
		if(phone==null || "".equals(phone) ){
    		phoneEdit.requestFocus();
    		ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.bunding_phone_1);
			return false ;
		}
		return true ;
	}
	/**
	 * 请求验证码
	 */
	private void requestCode(String phone){
		showProgress(R.string.request_sending);
		
		com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
		params.put("mobile", phone);
		
		// Request code 0 marks this as the code request. The popup opens only when it succeeds.
		doPost(0, "https://api.service.example/index.php?c=ucenter&a=findpass", params);
	}
	/****************************************************************************************
	 * 								OnClickListener
	 ****************************************************************************************/
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			onBackPressed();
			break;
		case R.id.retrieve_btn:
			String phone = phoneEdit.getText().toString() ;
			if( checkPhone(phone) ){
				requestCode(phone);
			}
			break;
		default:
			break;
		}
	}
	/****************************************************************************************
	 * 								Activity生命週期
	 ****************************************************************************************/
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_retrieve);
        setOnSuccessListener(this);
        
        initViews();
        registerSmsReceiver();
    }
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if( smsReceiver!=null ){
			// The field is cleared after unregistering so the receiver is never unregistered
			// twice.
			unregisterReceiver(smsReceiver);
			smsReceiver = null ;
		}
	}
	
	/****************************************************************************************
	 * 								OnSuccessListener
	 ****************************************************************************************/
	@Override
	public void onSuccess(int requestCode, JSONObject data) {
		switch (requestCode) {
		case 0:
			// The popup is anchored to the bottom of the window's decor view.
			codeDialog.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
			break;
		case 1:
			ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.reset_pass_success);
			finish();
			break;
		default:
			break;
		}
	}
	@Override
	public void onFailure(int requestCode, int error) {
		switch (requestCode) {
		case 0:
			// If requesting the code fails, the popup never opens, and the user can press the
			// retrieve button again.
			switch (error) {
			case 1:
				ToastUtils.showIconToast(ToastUtils.iconRemind, R.string.no_phone_number);
				break;
			case 2:
				ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.vaildate_code_send_failure_prompt);
				break;
			default:
				ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.email_send_failure_prompt);
				break;
			}
			break;
		case 1:
			// Every failure of the reset request dismisses the popup, so the user starts again
			// from the retrieve button.
			switch (error) {
			case 4:
				ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.the_code_error);
				codeDialog.dismiss();
				break;
			case 5:
				ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.the_code_error_3);
				codeDialog.dismiss();
				break;
			case 6:
				ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.the_code_is_waring);
				codeDialog.dismiss();
				break;
			default:
				ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.request_error_prompt);
				codeDialog.dismiss();
				break;
			}
			break;
		default:
			break;
		}
	}
	
	/****************************************************************************************
	 * 								RetrievePasswordListener
	 ****************************************************************************************/
	@Override
	public void onBackClick() {
		// Back from the popup leaves the whole screen as well as closing the popup.
		onBackPressed();
		codeDialog.dismiss();
	}
	@Override
	public void onSubmitClick() {
		String vCode = codeDialog.getVerificationCode();
		//1.进行验证码不能是空值验证
		if( vCode==null || "".equals(vCode) ){
			ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.please_input_ecode);
			return ;
		}
		//2.密码规则验证
		if( !codeDialog.checkPasswords() ){
			return ;
		}
		String password = codeDialog.getNewPassword();
		//3.提交服务器器验证
		codeDialog.dismiss();
		resetPassword(vCode, phoneEdit.getText().toString(), password);
	}
	@Override
	public void onGetCodeClick() {
		// Resending uses the current phone field text and does not go through checkPhone.
		String phone = phoneEdit.getText().toString();
		requestCode(phone);
	}
}
