/*
 * Logs a user in either with an account and password or through WeChat, then sends them to the
 * next screen. Account login is validated in onClick and posted by login, which records
 * loginSource first. WeChat login sends a SendAuth request, and its result arrives as a broadcast
 * to wxLoginReceiver, which onCreate registers and onDestroy unregisters. When registration
 * returns result code 200 with credentials, onActivityResult fills in the fields and logs in
 * automatically. onSuccess stores the user data and the screat key, sets the push alias and marks
 * the welcome key. It then opens ConsummateActivity if the profile is incomplete, otherwise
 * HomeActivity.
 */
package com.zaldaria.activites;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zaldaria.R;
import com.zaldaria.activites.base.BaseActivity;
import com.zaldaria.activites.base.OnSuccessListener;
import com.zaldaria.application.SoukeApplication;
import com.zaldaria.model.UserInfo;
import com.zaldaria.util.AppUtils;
import com.zaldaria.util.JPushAliasManager;
import com.zaldaria.util.ToastUtils;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener, OnSuccessListener
{
	/**
	 * Static, so its value is shared across instances. login sets it to login_for_account, and
	 * onSuccess compares it with login_for_wx to decide on the WeChat extra.
	 */
	public static String loginSource;
	/** 用户Logo imageView */
	private ImageView logoView;
	/** 登陆面板 */
	private LinearLayout loginPanel;
	/** 登录账号输入框 */
	private EditText userNameInput;
	/** 登录密码输入框 */
	private EditText userPassInput;
	/** 登陆 button */
	private Button loginButton;
	/** 无法登录 button */
	private Button unableToLoginButton;
	/** 新用户 button */
	private Button newUserButton;
	/** 微信登录 */
	private Button wxLoginButton;
	
	/** 微信登录api */
	private IWXAPI wxApi;
	
	private BroadcastReceiver wxLoginReceiver = new WxLoginReceiver(this);
	
	private void login(String userAccount, String userPass, int messageId)
	{
		// Set before the request so that onSuccess can tell which way the user logged in.
		LoginActivity.loginSource = "login_for_account";
		this.showProgress(messageId);
		com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
		params.put("userAccount", userAccount);
		params.put("password", userPass);
		// The request code is 0, but onSuccess does not check the code, so any success reply is
		// handled as a login.
		this.doPost(0, "https://api.service.example/index.php?c=login&a=login", params);
	}
	
	/**
	 * 验证输入
	 * @Title: validateInput 
	 * @param userName
	 * @param userPass
	 * @return boolean
	 */
	private boolean validateInput(String userName, String userPass)
	{
		if (userName == null || "".equals(userName))
		{
			userNameInput.requestFocus();
			ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.reg_input_error_user);
			return false;
		}
		if (userName.length() < 6)
		{
			userNameInput.requestFocus();
			ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.reg_input_error_userlenght);
			return false;
		}
		if (userPass == null || "".equals(userPass))
		{
			userPassInput.requestFocus();
			ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.reg_input_error_pass);
			return false;
		}
		if (userPass.length() < 6)
		{
			userPassInput.requestFocus();
			ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.reg_input_error_passlenght);
			return false;
		}
		return true;
	}

	private void loginWithWeChat()
	{
		// The API object is created once and reused on later clicks.
		if(wxApi == null)
		{
			wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
		}
		// If WeChat is not installed, the click does nothing and shows no message.
		if(wxApi.isWXAppInstalled())
		{
			wxApi.registerApp("YOUR_WECHAT_APP_ID");
			final SendAuth.Req req = new SendAuth.Req();
			req.scope = "snsapi_userinfo";
			// The state string is sent with the auth request and returned by WeChat with the
			// response.
			req.state = "wechat_sdk_com_zaldaria";
			wxApi.sendReq(req);
		}
	}

	private void registerWxReceiver()
	{
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.wxlogin.callback");
		this.registerReceiver(wxLoginReceiver, filter);
	}

	/**
	 * 绑定控件
	 */
	protected void bindViews()
	{
		logoView = (ImageView) this.findViewById(R.id.user_logo);
		userNameInput = (EditText) this.findViewById(R.id.user_name_et);
		userPassInput = (EditText) this.findViewById(R.id.user_pass_et);
		loginButton = (Button) this.findViewById(R.id.login_btn);
		unableToLoginButton = (Button) this.findViewById(R.id.unable_to_login_btn);
		newUserButton = (Button) this.findViewById(R.id.new_user_btn);
		loginPanel = (LinearLayout) this.findViewById(R.id.login_panel);
		wxLoginButton = (Button) this.findViewById(R.id.wx_login_btn);
		
		// One alpha Animation instance is shared by three views, so they fade in together.
		loginPanel.startAnimation(AnimationUtils.loadAnimation(this, R.anim.translate_input));
		
		Animation alphaAnimation = AnimationUtils.loadAnimation(this, R.anim.alpha_input);
		logoView.startAnimation(alphaAnimation);
		unableToLoginButton.startAnimation(alphaAnimation);
		newUserButton.startAnimation(alphaAnimation);
		
		loginButton.setOnClickListener(this);
		unableToLoginButton.setOnClickListener(this);
		newUserButton.setOnClickListener(this);
		wxLoginButton.setOnClickListener(this);
	}

	/**
	 * 登录失败
	 */
	@Override
	public void onFailure(int requestCode, int errorCode)
	{
		// Error code 2 shows the login-specific prompt; every other code shows the generic request
		// error.
		switch (errorCode)
		{
		case 2:
			ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.login_error_prompt);
			break;
		default:
			ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.request_error_prompt);
			break;
		}
	}

	/**
	 * 登录成功
	 */
	@Override
	public void onSuccess(int requestCode, JSONObject json)
	{
		this.showProgress(R.string.jump_activity);
		
		// All the user fields are read from the nested result object; if it is missing, the method
		// stops after a toast.
		JSONObject userInfoObject = json.optJSONObject("result");
		
		if(userInfoObject == null)
		{
			ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.request_error_prompt);
			return;
		}
		
		UserInfo.updateFromJson(userInfoObject);
		
		// 存screat
		SoukeApplication.saveScreatKey(userInfoObject.optString("screat"));
		// Handler.post queues the runnable on the calling thread's looper, so it runs after
		// onSuccess returns.
		new Handler().post(new LoginSyncRunnable(this));
		
		AppUtils.sendInBackground(UserInfo.getIcon(), UserInfo.getUserId());

		// Uses the user id as the push alias.
		JPushAliasManager.setAlias(UserInfo.getUserId());
		
		SharedPreferences sharedPreferences = this.getSharedPreferences("welcome_sharedpreferences", 0);
		// True whenever the stored value differs from the marker, including the first run, when
		// getInt returns the default 0. The marker is then written so later logins skip the write.
		boolean isNumEqual = sharedPreferences.getInt("welcome_key", 0) != 516573491;
		// 更新键值
		if (isNumEqual)
		{
			SharedPreferences.Editor editor = getSharedPreferences("welcome_sharedpreferences", 0).edit();
			editor.putInt("welcome_key", 516573491);
			// commit writes the value synchronously before the activity switch.
			editor.commit();
		}
		
		// If any one of nick, province, city, icon or industry is null or empty, the user is sent
		// to complete their profile.
		if (UserInfo.getNick() == null || "".equals(UserInfo.getNick()) 
				|| UserInfo.getProvince() == null || "".equals(UserInfo.getProvince()) 
				|| UserInfo.getCity() == null || "".equals(UserInfo.getCity()) 
				|| UserInfo.getIcon() == null || "".equals(UserInfo.getIcon()) 
				|| UserInfo.getIndustry() == null|| "".equals(UserInfo.getIndustry()))
		{
			Intent consummateIntent = new Intent(this, ConsummateActivity.class);
			startActivity(consummateIntent);
			// finish removes the login screen, so Back does not return to it.
			finish();
		}
		else
		{
			Intent homeIntent = new Intent(this, HomeActivity.class);
			// The extra is added only for WeChat logins with a non-zero need value; a missing need
			// gives 0, so no extra is added.
			if ("login_for_wx".equals(LoginActivity.loginSource) && json.optInt("need") != 0)
			{
				homeIntent.putExtra("login_for_wx", true);
			}
			homeIntent.putExtra("PreviousActivity", 1000);
			startActivity(homeIntent);
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// RegistrActivity is expected to return 200 with Account and Password extras; other result
		// codes are ignored.
		if (resultCode == 200)
		{
			System.out.println("*****************Registr*****************");
			String userName = data.getStringExtra("Account");
			String userPass = data.getStringExtra("Password");
			userNameInput.setText(userName);
			userPassInput.setText(userPass);
			// This automatic login skips validateInput and uses the registration-success message.
			login(userName, userPass, R.string.registr_succ_prompt);
		}
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.login_btn:
			String userName = userNameInput.getText().toString();
			String userPass = userPassInput.getText().toString();
			if (validateInput(userName, userPass))
			{
				this.login(userName, userPass, R.string.logining_prompt);
			}
			break;
		case R.id.unable_to_login_btn:
			startActivity(new Intent(this, RetrieveActivity.class));
			break;
		case R.id.new_user_btn:
			// onActivityResult checks only the result code, not this request code 0.
			startActivityForResult(new Intent(this, RegistrActivity.class), 0);
			break;
		case R.id.wx_login_btn:
			this.loginWithWeChat();
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_login);
		this.setOnSuccessListener(this);
		// Registered before the WeChat button can be tapped, so the login broadcast is not missed.
		this.registerWxReceiver();
		this.bindViews();
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		unregisterReceiver(wxLoginReceiver);
	}
}
