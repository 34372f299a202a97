/*
 * Registers a new account by phone in two requests. The resend button checks that the phone field
 * is not empty and posts it to request an SMS code (request 0); on success, startCountdown
 * disables that button for a 60-second wait. The register button validates phone, password,
 * confirmation and code, then posts them with the device UUID and an optional invite code (request
 * 1). On success, the returned key is saved and the phone and password are returned to the caller
 * with result code 200 before the screen finishes. An SMS_RECEIVED receiver with a
 * RegistrTextCallback is registered from onCreate until onDestroy.
 */
package com.zaldaria.activites;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.zaldaria.R;
import com.zaldaria.activites.base.BaseActivity;
import com.zaldaria.activites.base.OnSuccessListener;
import com.zaldaria.application.SoukeApplication;
import com.zaldaria.receivers.SmsReceiver;
import com.zaldaria.util.AppUtils;
import com.zaldaria.util.ToastUtils;

import org.json.JSONObject;

/**
 * onSuccess and onFailure branch on the request code passed to doPost: 0 for the SMS code request
 * and 1 for registration.
 */
public class RegistrActivity extends BaseActivity implements View.OnClickListener,
		OnSuccessListener {
	private ImageButton backButton;
	private TextView titleText;
	private EditText passwordInput, phoneInput, inviteCodeInput, rePasswordInput;
	private Button registerButton;
	EditText codeInput;
	/**
	 * This button both requests a code and, while startCountdown's wait runs, shows the countdown
	 * as a disabled label.
	 */
	Button resendCodeButton;
	// 重新获取验证码的倒计时（秒）
	int countdown;
	// 短信验证码接收器
	private SmsReceiver smsReceiver;
	// 设置倒计时时间的Handler
	Handler handler = new RegistrCountdownHandler(this);

	// ------------------------------------
	// ++++++++++++++++++++++++++++++++++++
	// 获取验证码
	// ++++++++++++++++++++++++++++++++++++
	// ------------------------------------
	private void requestSmsCode(String phone) {
		showProgress(R.string.request_sending);
		RequestParams params = new RequestParams();
		params.put("mobile", phone);
		String url = "https://api.salesapp.example/index.php?c=register&a=mobile_register_1";
		// Request code 0 means a success starts the countdown and a failure maps codes 2 to 4 to
		// their own messages.
		doPost(0, url, params);
	}

	// ------------------------------------
	// ++++++++++++++++++++++++++++++++++++
	// 提交注册信息
	// ++++++++++++++++++++++++++++++++++++
	// ------------------------------------
	private void submitRegistration(String pass, String phone, String code) {
		showProgress(R.string.request_sending);
		// The invite code is read here rather than passed in, and it is sent only when non-empty
		// because it is optional.
		String inviteCode = inviteCodeInput.getText().toString();
		RequestParams params = new RequestParams();
		// phonecode carries the device UUID from AppUtils; the SMS code itself is sent as code.
		params.put("phonecode", AppUtils.getDeviceUuid());
		params.put("password", pass);
		// The password is sent twice, because validateInputs has already checked that the
		// confirmation field equals it.
		params.put("repassword", pass);
		params.put("mobile", phone);
		params.put("code", code);
		if (inviteCode != null && !"".equals(inviteCode)) {
			params.put("invite_code", inviteCode);
		}
		String url = "https://api.salesapp.example/index.php?c=register&a=mobile_register_2";
		// Request code 1 routes the reply to the registration branch of onSuccess or onFailure.
		doPost(1, url, params);
	}

	// ------------------------------------
	// ++++++++++++++++++++++++++++++++++++
	// 验证注册数据合法性
	// ++++++++++++++++++++++++++++++++++++
	// ------------------------------------
	private boolean validateInputs(String pass, String phone) {
		// The checks run in a fixed order: phone present, password present, password at least 6
		// characters, confirmation equal. The first failure focuses its field, shows its message
		// and returns false. For example, "abc12" fails the length check even when the
		// confirmation matches.
		if (phone == null || "".equals(phone)) {
			phoneInput.requestFocus();
			ToastUtils.showIconToast(ToastUtils.iconPrompt,
					R.string.reg_input_error_phone);
			return false;
		}
		if (pass == null || "".equals(pass)) {
			passwordInput.requestFocus();
			ToastUtils.showIconToast(ToastUtils.iconPrompt,
					R.string.reg_input_error_pass);
			return false;
		}
		if (pass.length() < 6) {
			passwordInput.requestFocus();
			ToastUtils.showIconToast(ToastUtils.iconPrompt,
					R.string.reg_input_error_passlenght);
			return false;
		}
		// The comparison is exact and case-sensitive, with no trimming.
		if (!rePasswordInput.getText().toString().equals(pass)) {
			rePasswordInput.requestFocus();
			ToastUtils.showIconToast(ToastUtils.iconPrompt,
					R.string.reg_input_error_repassdifferent);
			return false;
		}
		return true;
	}

	// ------------------------------------
	// ++++++++++++++++++++++++++++++++++++
	// 初始化视图
	// ++++++++++++++++++++++++++++++++++++
	// ------------------------------------
	private void initViews() {
		backButton = (ImageButton) findViewById(R.id.back_btn);
		backButton.setOnClickListener(this);
		titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText(R.string.registr);
		passwordInput = (EditText) findViewById(R.id.reg_user_pass_et);
		phoneInput = (EditText) findViewById(R.id.reg_user_phone_et);
		inviteCodeInput = (EditText) findViewById(R.id.reg_user_invitation_code);
		registerButton = (Button) findViewById(R.id.reg_btn);
		codeInput = (EditText) findViewById(R.id.get_code_et);
		resendCodeButton = (Button) findViewById(R.id.re_get_pcode_btn);
		rePasswordInput = (EditText) findViewById(R.id.reg_re_user_pass_et);
		registerButton.setOnClickListener(this);
		resendCodeButton.setOnClickListener(this);
	}

	// ------------------------------------
	// ++++++++++++++++++++++++++++++++++++
	// 注册短信验证码接收器
	// ++++++++++++++++++++++++++++++++++++
	// ------------------------------------
	private void registerSmsReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.provider.Telephony.SMS_RECEIVED");
		smsReceiver = new SmsReceiver();
		smsReceiver.setListener(new RegistrTextCallback(this));
		// The receiver is registered in onCreate, and onDestroy unregisters it once and then
		// clears the field.
		registerReceiver(smsReceiver, filter);
	}

	// ------------------------------------
	// ++++++++++++++++++++++++++++++++++++
	// 倒计时
	// ++++++++++++++++++++++++++++++++++++
	// ------------------------------------
	public void startCountdown() {
		// The count resets to 60 on every call, so each successful code request restarts the wait.
		// The button is disabled and greyed out before the background thread starts.
		countdown = 60;
		resendCodeButton.setClickable(false);
		resendCodeButton.setEnabled(false);
		// The label shows the remaining seconds in full-width brackets, for example "（60）".
		resendCodeButton.setText("（" + countdown + "）");
		resendCodeButton.setBackgroundResource(R.color.gary_transparent);
		// A new thread is started on each call. Because the button is both unclickable and
		// disabled, this button cannot trigger another request during the wait.
		new Thread(new RegistrCountdownRunnable(this)).start();
	}

	// ------------------------------------
	// ++++++++++++++++++++++++++++++++++++
	// 网络请求失败
	// ++++++++++++++++++++++++++++++++++++
	// ------------------------------------
	@Override
	public void onFailure(int requestCode, int errorCode) {
		// Error codes are read separately for each request. For request 0, codes 2, 3 and 4 have
		// fixed messages and any other code shows the send-failure text with the number appended,
		// so 7 gives that text followed by "7". For request 1, codes 2, 3 and 5 have messages and
		// others show the generic error.
		if (requestCode == 0) {
			switch (errorCode) {
			case 2:
				ToastUtils.showIconToast(ToastUtils.iconPrompt,
						R.string.the_phone_wrongful);
				break;
			case 3:
				ToastUtils.showIconToast(ToastUtils.iconPrompt,
						R.string.phone_exist_prompt);
				break;

			case 4:
				ToastUtils.showIconToast(ToastUtils.iconPrompt,
						R.string.email_send_failure_prompt);
				break;
			default:
				ToastUtils.showIconToast(ToastUtils.iconPrompt,
						getString(R.string.send_sms_code_fail) + errorCode);
				break;
			}
		} else if (requestCode == 1) {
			switch (errorCode) {
			case 2:
				ToastUtils.showIconToast(ToastUtils.iconPrompt,
						R.string.username_format_prompt);
				break;
			case 3:
				ToastUtils.showIconToast(ToastUtils.iconPrompt,
						R.string.username_exist_prompt);
				break;
			case 5:
				ToastUtils.showIconToast(ToastUtils.iconPrompt,
						R.string.the_code_is_waring);
				break;
			default:
				ToastUtils.showIconToast(ToastUtils.iconPrompt,
						R.string.request_error_prompt);
				break;
			}
		}
	}

	// ------------------------------------
	// ++++++++++++++++++++++++++++++++++++
	// 网络请求成功
	// ++++++++++++++++++++++++++++++++++++
	// ------------------------------------
	@Override
	public void onSuccess(int requestCode, JSONObject object) {
		if (requestCode == 0) {
			// The countdown starts only after the server accepts the SMS request, not when the
			// button is tapped.
			startCountdown();
		} else if (requestCode == 1) {
			// The key is read from the "screat" field of the "return" object and stored through
			// SoukeApplication.saveScreatKey. The other screens here post
			// SoukeApplication.getScreatKey() as "screat".
			String screatKey = object.optJSONObject("return").optString(
					"screat");
			SoukeApplication.saveScreatKey(screatKey);
			Intent intent = new Intent();
			// The caller receives the typed account and password under "Account" and "Password",
			// together with result code 200.
			intent.putExtra("Account", phoneInput.getText().toString());
			intent.putExtra("Password", passwordInput.getText().toString());
			setResult(200, intent);
			finish();
		}
	}

	// ------------------------------------
	// ++++++++++++++++++++++++++++++++++++
	// 视图点击事件
	// ++++++++++++++++++++++++++++++++++++
	// ------------------------------------
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			onBackPressed();
			break;
		case R.id.reg_btn:
			String pass = passwordInput.getText().toString();
			String phone = phoneInput.getText().toString();
			// All three fields are read before validation. The SMS code is checked only after
			// validateInputs passes, so its message appears only once the other fields are valid.
			String pCode = codeInput.getText().toString();
			if (validateInputs(pass, phone)) {
				if (pCode == null || "".equals(pCode)) {
					ToastUtils.showIconToast(ToastUtils.iconPrompt,
							R.string.please_input_ecode);
					return;
				}
				submitRegistration(pass, phone, pCode);
			}
			break;
		case R.id.re_get_pcode_btn:
			// Only emptiness of the phone is checked before requesting a code.
			phone = phoneInput.getText().toString();
			if (phone == null || "".equals(phone)) {
				phoneInput.requestFocus();
				ToastUtils.showIconToast(ToastUtils.iconPrompt,
						R.string.reg_input_error_phone);
				return;
			}
			requestSmsCode(phone);
			break;
		default:
			break;
		}
	}

	// ------------------------------------
	// ++++++++++++++++++++++++++++++++++++
	// 生命周期管理
	// ++++++++++++++++++++++++++++++++++++
	// ------------------------------------
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_registr);
		setOnSuccessListener(this);
		registerSmsReceiver();
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null check and the reset let onDestroy handle a receiver that was never created, and
		// they stop a repeated call from unregistering twice.
		if (smsReceiver != null) {
			unregisterReceiver(smsReceiver);
			smsReceiver = null;
		}
	}
}
