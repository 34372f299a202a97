/*
 * Lets the current user bind a phone number and set a password. A verification code is first
 * requested for the phone, then the password, phone and code are posted together. Request id 0 is
 * the code send and 1 is the bind, and onSuccess and onFailure branch on that id: a sent code
 * starts the resend countdown, and a completed bind saves the phone locally and closes the screen.
 * validateInput guards the bind and runs before the code field is checked. The countdown handler
 * and runnable are both constructed with this activity.
 */
package com.zaldaria.activites;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zaldaria.R;
import com.zaldaria.activites.base.BaseActivity;
import com.zaldaria.activites.base.OnSuccessListener;
import com.zaldaria.application.SoukeApplication;
import com.zaldaria.model.UserInfo;
import com.zaldaria.util.AppUtils;
import com.zaldaria.util.ToastUtils;
import com.zaldaria.widgets.CircleImageView;

import org.json.JSONObject;

public class WxImproveActivity extends BaseActivity implements View.OnClickListener, OnSuccessListener
{
    private ImageButton backButton;
    private TextView titleText;
    private EditText   passwordEdit;
    private EditText   phoneEdit;
    private EditText   repeatPasswordEdit;
    private Button     registerButton;
    private EditText   codeEdit;
    /**
     * Package-visible, unlike the other views; startCountdown disables it.
     */
    Button   resendButton;
    private CircleImageView logoView;
    
    //重新获取验证码的倒计时秒数
    int countdown;
    
    /**
     * Created with the activity instance, before onCreate runs, and given this activity.
     */
    Handler handler = new WxImproveCountdownHandler(this);
    
    /**
     * 发送手机验证码
     * @param phone 手机号码
     */
    private void sendCode(String phone)
    {
        showProgress(R.string.request_sending);
        
        com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
        params.put("userId", UserInfo.getUserId());
        params.put("screat", SoukeApplication.getScreatKey());
        params.put("mobile", phone);
        // The value from AppUtils.getDeviceUuid is sent along with the phone as "phonecode".
        params.put("phonecode", AppUtils.getDeviceUuid());
        
        doPost(0, "https://api.app-service.example/index.php?c=ucenter&a=full_mobile_pass_send", params);
    }
    
    /**
     * 设置密码、并绑定手机号码
     * @param password 密码
     * @param phone 手机号码
     * @param code 验证码
     */
    private void bindPhone(String password, String phone, String code)
    {
        showProgress(R.string.saving_data_prompt);
        
        com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
        params.put("userId", UserInfo.getUserId());
        params.put("screat", SoukeApplication.getScreatKey());
        params.put("mobile", phone);
        params.put("password", password);
        params.put("code", code);
        
        doPost(1, "https://api.app-service.example/index.php?c=ucenter&a=full_mobile_pass_set", params);
    }
    
    private void initViews()
    {
        backButton = (ImageButton) this.findViewById(R.id.back_btn);
        titleText = (TextView) this.findViewById(R.id.title_text);
        titleText.setText(R.string.bunding_phone);
        passwordEdit = (EditText) this.findViewById(R.id.reg_user_pass_et);
        phoneEdit = (EditText) this.findViewById(R.id.reg_user_phone_et);
        registerButton = (Button) this.findViewById(R.id.reg_btn);
        codeEdit = (EditText) this.findViewById(R.id.get_code_et);
        resendButton = (Button) this.findViewById(R.id.re_get_pcode_btn);
        repeatPasswordEdit = (EditText) this.findViewById(R.id.reg_re_user_pass_et);
        
        backButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        resendButton.setOnClickListener(this);
        
        // The view is filled right away from UserInfo's icon URL through Universal Image Loader's
        // shared instance.
        logoView = (CircleImageView) this.findViewById(R.id.user_logo);
        
        //设置头像
        ImageLoader.getInstance().displayImage(UserInfo.getIcon(), logoView);
    }
	
	public void startCountdown()
	{
	    // Reset to 60 on every successful send, so each countdown starts from 60.
	    countdown = 60;
	    
		// The button is made both unclickable and disabled so it ignores taps while the countdown
		// runs, and its text becomes "（60）".
		resendButton.setClickable(false);
		resendButton.setEnabled(false);
		resendButton.setText("（" + countdown + "）");
		resendButton.setBackgroundResource(R.color.gary_transparent);
		
		// Each call starts a new thread, so every successful send starts another runnable.
		new Thread(new WxImproveCountdownRunnable(this)).start();

	}

    @Override
    public void onFailure(int requestId, int errorType)
    {
        // For the code request, an unlisted errorType is appended to the failure text; for
        // example, type 7 shows the send-failure string followed by "7".
        if (requestId == 0)
        {
            switch (errorType)
            {
                case 3:
                    ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.the_phone_wrongful);
                    break;
                    
                case 4:
                    ToastUtils.showIconToast(ToastUtils.iconPrompt, "已经有账号和密码");
                    // Type 4 closes the screen as well as showing the message.
                    finish();
                    break;
                    
                case 5:
                    ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.phone_exist_prompt);
                    break;
                    
                default:
                    ToastUtils.showIconToast(ToastUtils.iconPrompt, this.getString(R.string.send_sms_code_fail) + errorType);
                    break;
            }
        }
        else if (requestId == 1)
        {
            // For the bind request, types 3 to 5 each have their own message, and every other type
            // falls to the generic error string.
            switch (errorType)
            {
                case 3:
                    ToastUtils.showIconToast(ToastUtils.iconPrompt, "请重新获取验证码");
                    break;
                    
                case 4:
                    ToastUtils.showIconToast(ToastUtils.iconPrompt, "连续3次输错，验证码失效");
                    break;
                    
                case 5:
                    ToastUtils.showIconToast(ToastUtils.iconPrompt, "验证码不正确");
                    break;
                    
                default:
                    ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.request_error_prompt);
                    break;
            }
        }
    }

    @Override
    public void onSuccess(int requestId, JSONObject result)
    {
        if (requestId == 0)
        {
            // The countdown starts only after the server accepts the send, so a failed send leaves
            // the resend button usable.
            startCountdown();
        }
        else if (requestId == 1)
        {
            // Reads the field at response time rather than the value that was sent, and stores it
            // as both the phone and the account.
            String phone = phoneEdit.getText().toString();
            UserInfo.setPhone(phone);
            UserInfo.setAccount(phone);
            finish();
        }
    }
    
    public boolean validateInput(String password, String phone)
    {
        // Checks run in this order: phone present, password present, password length, repeat
        // match. Only the first failure is shown, and its field is focused. For example, "abc12"
        // passes the empty check but fails the length check.
        if (phone == null || "".equals(phone))
        {
            phoneEdit.requestFocus();
            ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.reg_input_error_phone);
        }
        else if (password == null || "".equals(password))
        {
        	passwordEdit.requestFocus();
            ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.reg_input_error_pass);
        }
        else if (password.length() < 6)
        {
            passwordEdit.requestFocus();
            ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.reg_input_error_passlenght);
        }
        else if (!repeatPasswordEdit.getText().toString().equals(password))
        {
        	// The repeat field must equal the password exactly, so any difference, including
        	// spaces, fails.
        	repeatPasswordEdit.requestFocus();
            ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.reg_input_error_repassdifferent);
        }
        else
        {
            return true;
        }
        
        // Every failed branch ends here.
        return false;
    }
    
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.back_btn:
                this.finish();
                break;
                
            case R.id.re_get_pcode_btn:
                // This phone variable is reused in the reg_btn case. Java keeps the name in scope
                // across the cases but requires it to be assigned again there.
                String phone = phoneEdit.getText().toString();
                
                if (phone == null || "".equals(phone))
                {
                    phoneEdit.requestFocus();
                    ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.reg_input_error_phone);
                    return;
                }
                
                sendCode(phone);
                
                break;
                
            case R.id.reg_btn:
                String password = passwordEdit.getText().toString();
                phone = phoneEdit.getText().toString();
                String code = codeEdit.getText().toString();
                
                if (this.validateInput(password, phone))
                {
                    // The code is checked only after validateInput passes, so errors in the other
                    // inputs are shown first.
                    if (code == null || "".equals(code))
                    {
                        ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.please_input_ecode);
                    }
                    else
                    {
                        bindPhone(password, phone, code);
                    }
                }
                
                break;
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        this.setContentView(R.layout.activity_improve);
        
        // Registers this activity to receive the results of both requests.
        this.setOnSuccessListener(this);
        
        initViews();
    }
}
