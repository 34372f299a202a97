/*
 * Full-screen popup for resetting a password with a verification code, with a 60-second resend
 * countdown. Button clicks go through RetrievePasswordClickListener to the listener given to
 * setListener, and the caller reads the input through getVerificationCode, checkPasswords and
 * getNewPassword. The countdown runs on a CountdownRunnable thread, which decrements secondsLeft
 * and posts to countdownHandler. That handler then redraws getCodeButton, so these fields are
 * package-visible for the helper classes.
 */
package com.zaldaria.widgets;

import android.app.Activity;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;

import com.zaldaria.R;
import com.zaldaria.util.AppUtils;
import com.zaldaria.util.ToastUtils;

public class RetrievePasswordPopup extends PopupWindow {

	private View.OnClickListener clickListener = new RetrievePasswordClickListener(this);

	private EditText verificationCodeInput, newPassInput, rePassInput;
	private Button okButton;
	Button getCodeButton;
	private ImageButton backButton;
	RetrievePasswordListener listener;

	/**
	 * Seconds left in the resend countdown; startCountdown and the worker thread write it, and the
	 * handler reads it.
	 */
	int secondsLeft;
	/**
	 * Created together with the popup, so its messages are handled on the thread that constructed
	 * the popup.
	 */
	Handler countdownHandler = new CountdownHandler(this);

	private Thread countdownThread;

	public RetrievePasswordPopup(Activity context, boolean flag) {
		DisplayMetrics dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);

		this.setWidth(LayoutParams.MATCH_PARENT);
		// Fills the screen below the status bar; e.g. a 1920 px screen and a 60 px bar give 1860
		// px.
		this.setHeight(dm.heightPixels - AppUtils.getStatusBarHeight(context));

		View contentView = LayoutInflater.from(context).inflate(R.layout.popup_retriece_pass, null);
		this.setContentView(contentView);
		this.setAnimationStyle(R.style.pop_anim_style);
		this.setFocusable(true);
		this.setTouchable(true);

		backButton = (ImageButton) contentView.findViewById(R.id.new_pop_head_back);

		verificationCodeInput = (EditText) contentView.findViewById(R.id.input_verification_code_et);
		newPassInput = (EditText) contentView.findViewById(R.id.input_user_newpass_et);
		rePassInput = (EditText) contentView.findViewById(R.id.re_user_pass_et);

		okButton = (Button) contentView.findViewById(R.id.ok_btn);

		backButton.setOnClickListener(clickListener);
		okButton.setOnClickListener(clickListener);

		getCodeButton = (Button) contentView.findViewById(R.id.re_get_code_btn);
		getCodeButton.setOnClickListener(clickListener);
	}

	public String getVerificationCode() {
		return verificationCodeInput.getText().toString();
	}

	public void setListener(RetrievePasswordListener listener) {
		this.listener = listener;
	}

	public void setVerificationCode(String code) {
		if (verificationCodeInput != null) {
			verificationCodeInput.setText(code);
		}
	}

	/**
	 * Checks in order that the password is non-empty, has at least six characters and matches the
	 * repeat field. At the first failure it focuses that field, shows its toast and returns false.
	 * E.g. "abc12" fails the length check even when both fields match.
	 */
	public boolean checkPasswords() {
		boolean result = false;
		String newPass = newPassInput.getText().toString();
		String rePass = rePassInput.getText().toString();
		if (newPass == null || "".equals(newPass)) {
			newPassInput.requestFocus();
			ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.please_input_new_pass);
		} else if (newPass.length() < 6) {
			newPassInput.requestFocus();
			ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.reg_input_error_passlenght);
		} else if (!rePass.equals(newPass)) {
			rePassInput.requestFocus();
			ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.reg_input_error_repassdifferent);
		} else
			result = true;
		return result;
	}

	public String getNewPassword() {
		return newPassInput.getText().toString();
	}

	/**
	 * Disables the get-code button and starts a new worker thread; the handler re-enables the
	 * button when the count reaches zero.
	 */
	public void startCountdown() {
		secondsLeft = 60;
		getCodeButton.setClickable(false);
		getCodeButton.setEnabled(false);
		getCodeButton.setText("（" + secondsLeft + "）");
		getCodeButton.setBackgroundResource(R.color.gary_transparent);

		Thread thread = new Thread(new CountdownRunnable(this));
		countdownThread = thread;
		thread.start();
	}

	@Override
	public void dismiss() {
		super.dismiss();
		if (verificationCodeInput != null)
			verificationCodeInput.setText("");
		if (newPassInput != null)
			newPassInput.setText("");
		if (rePassInput != null)
			rePassInput.setText("");
	}

	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		// Showing starts a new countdown unless the previous one is still running, so reopening
		// within 60 seconds keeps the old count.
		if (countdownThread == null || !countdownThread.isAlive()) {
			startCountdown();
		}

		// Skips the super call while already showing, so a repeat call can only start a new
		// countdown.
		if (!this.isShowing()) {
			super.showAtLocation(parent, gravity, x, y);
		}
	}
}
