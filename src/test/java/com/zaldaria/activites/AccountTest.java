/*
 * Drives the account flows from the splash screen against the test server. A first start loads
 * areas into the local database and shows three welcome pages, and a stored key skips straight to
 * Home. Registration fills its SMS code from a faked SMS broadcast, while login and password reset
 * either succeed or show the right toast for each mistake. register and askForACode are shared
 * steps, and register returns the code the server sent. The last test checks that asking again
 * after a wrong code reopens the popup with its countdown falling about one per second.
 */
package com.zaldaria.activites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zaldaria.AppTestBase;
import com.zaldaria.R;
import com.zaldaria.application.SoukeApplication;
import com.zaldaria.db.LocalDataDao;
import com.zaldaria.model.UserInfo;
import com.zaldaria.stub.Store;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Start, welcome pages, register, log in and reset a password, from the launcher on. */
public class AccountTest extends AppTestBase {

	/**
	 * Goes from login to registration, requests a code, lets a faked SMS fill it in, registers,
	 * then hands the registration result back to login through receiveResult, because the result
	 * is not delivered on its own here.
	 */
	private String register(LoginActivity login, String mobile, String pass) throws Exception {
		click(login, R.id.new_user_btn);
		final RegistrActivity reg = open(nextStarted(login));
		type(reg, R.id.reg_user_phone_et, mobile);
		click(reg, R.id.re_get_pcode_btn);
		// Waits until the server has issued a code and the button is disabled, so the SMS is sent
		// only after the countdown has started.
		waitFor(() -> server.lastCode(mobile) != null && !reg.findViewById(R.id.re_get_pcode_btn).isEnabled());
		// The SMS body is the message the server sent for this mobile, and the next assertion
		// checks that the screen's receiver copied its code into get_code_et.
		RuntimeEnvironment.getApplication().sendBroadcast(smsIntent("1065800", server.lastSms(mobile)));
		idle();
		assertEquals(server.lastCode(mobile), ((EditText) reg.findViewById(R.id.get_code_et)).getText().toString());
		type(reg, R.id.reg_user_pass_et, pass);
		type(reg, R.id.reg_re_user_pass_et, pass);
		click(reg, R.id.reg_btn);
		// Registration ends with the screen finishing, and its result code and intent are then
		// passed to login as onActivityResult would receive them.
		waitFor(reg::isFinishing);
		shadowOf(login).receiveResult(new Intent(login, RegistrActivity.class), shadowOf(reg).getResultCode(),
				shadowOf(reg).getResultIntent());
		return server.lastCode(mobile);
	}

	@Test
	public void firstStartLoadsAreasThenWelcomePagesThenLogin() throws Exception {
		SplashActivity splash = start(SplashActivity.class, null);
		WelcomeActivity welcome = open(nextStarted(splash));
		// Waits for initial_key to read false before the local database is compared with the
		// server's areas.
		waitFor(() -> !RuntimeEnvironment.getApplication().getSharedPreferences("initial_sharedpreferences", 0)
				.getBoolean("initial_key", true));
		LocalDataDao dao = new LocalDataDao();
		assertEquals(server.store().provinces.size(), dao.getAllProvinces().size());
		// Compares the label of the second city under province "0" with the second entry of the
		// server's first city list.
		assertEquals(server.store().cities.get(0).get(1), dao.getCities("0").get(1).label);
		ViewPager pager = (ViewPager) welcome.findViewById(R.id.welcome_viewpager);
		assertEquals(3, pager.getAdapter().getCount());
		click(welcome, R.id.welcome_jump);
		assertEquals(LoginActivity.class.getName(), nextStarted(welcome).getComponent().getClassName());
	}

	@Test
	public void storedKeyOpensHome() throws Exception {
		// A saved key, plus the welcome flag set the same way fromStart sets it, makes the splash
		// go straight to Home.
		SoukeApplication.saveScreatKey("k");
		RuntimeEnvironment.getApplication().getSharedPreferences("welcome_sharedpreferences", 0).edit()
				.putInt("welcome_key", 516573491).commit();
		Intent next = nextStarted(start(SplashActivity.class, null));
		assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1001, next.getIntExtra("PreviousActivity", 0));
	}

	@Test
	public void registerWithSmsCodeThenLogsIn() throws Exception {
		LoginActivity login = (LoginActivity) fromStart();
		register(login, "13800000001", "secret1");
		Intent next = nextStarted(login);
		// A freshly registered user goes on to ConsummateActivity rather than Home, with the
		// account and key already stored.
		assertEquals(ConsummateActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("13800000001", UserInfo.getAccount());
		assertEquals(server.store().userByMobile("13800000001").screat, SoukeApplication.getScreatKey());
	}

	@Test
	public void registrationMistakesGiveTheirMessages() throws Exception {
		LoginActivity login = (LoginActivity) fromStart();
		click(login, R.id.new_user_btn);
		RegistrActivity reg = open(nextStarted(login));
		// Each mistake is met in turn: empty phone, malformed phone, short password, unmatched
		// repeat, missing code, wrong code; fixing one brings up the next message.
		assertEquals(text(R.string.reg_input_error_phone), clickForToast(reg, R.id.re_get_pcode_btn));
		type(reg, R.id.reg_user_phone_et, "12345");
		assertEquals(text(R.string.the_phone_wrongful), clickForToast(reg, R.id.re_get_pcode_btn));
		type(reg, R.id.reg_user_phone_et, "13800000002");
		type(reg, R.id.reg_user_pass_et, "abc");
		assertEquals(text(R.string.reg_input_error_passlenght), clickForToast(reg, R.id.reg_btn));
		type(reg, R.id.reg_user_pass_et, "abcdef");
		type(reg, R.id.reg_re_user_pass_et, "abcdeg");
		assertEquals(text(R.string.reg_input_error_repassdifferent), clickForToast(reg, R.id.reg_btn));
		type(reg, R.id.reg_re_user_pass_et, "abcdef");
		assertEquals("请输入验证码", clickForToast(reg, R.id.reg_btn)); // the SMS code
		type(reg, R.id.get_code_et, "000000");
		// A code that does not match gives this message.
		assertEquals("验证码错误", clickForToast(reg, R.id.reg_btn));
	}

	@Test
	public void loginOpensHomeOnceTheProfileIsComplete() throws Exception {
		Store.User user = server.store().addUser("13800000003", "13800000003", "secret3");
		// All five profile fields are filled, so login goes on to Home.
		for (String field : new String[] { "userNickname", "userProvince", "userCity", "userIcon", "userCalling" }) {
			user.profile.put(field, "x");
		}
		// userIcon is replaced with a URL on the test server.
		user.profile.put("userIcon", server.url() + "/pics/icon.png");
		LoginActivity login = (LoginActivity) fromStart();
		type(login, R.id.user_name_et, "13800000003");
		type(login, R.id.user_pass_et, "secret3");
		click(login, R.id.login_btn);
		Intent next = nextStarted(login);
		assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1000, next.getIntExtra("PreviousActivity", 0));
		assertEquals(user.id, UserInfo.getUserId());
		assertEquals(user.screat, SoukeApplication.getScreatKey());
	}

	@Test
	public void loginMistakesGiveTheirMessages() throws Exception {
		server.store().addUser("13800000004", "13800000004", "secret4");
		LoginActivity login = (LoginActivity) fromStart();
		// Login checks in this order: empty account, short account, empty password, short
		// password, then a password that does not match the stored one.
		assertEquals(text(R.string.reg_input_error_user), clickForToast(login, R.id.login_btn));
		type(login, R.id.user_name_et, "1380");
		assertEquals(text(R.string.reg_input_error_userlenght), clickForToast(login, R.id.login_btn));
		type(login, R.id.user_name_et, "13800000004");
		assertEquals(text(R.string.reg_input_error_pass), clickForToast(login, R.id.login_btn));
		type(login, R.id.user_pass_et, "secre");
		assertEquals(text(R.string.reg_input_error_passlenght), clickForToast(login, R.id.login_btn));
		type(login, R.id.user_pass_et, "secret5");
		assertEquals(text(R.string.login_error_prompt), clickForToast(login, R.id.login_btn));
	}

	/** On the retrieve screen, asks for a code for this phone: the popup that takes the code and the new password. */
	private static PopupWindow askForACode(RetrieveActivity retrieve, String phone) throws Exception {
		// Types the phone, asks for a code, then waits until the latest popup exists and is
		// showing, and returns that popup.
		type(retrieve, R.id.retrieve_phone_et, phone);
		click(retrieve, R.id.retrieve_btn);
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
				&& shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	@Test
	public void resetPasswordBySmsThenLogInWithIt() throws Exception {
		server.store().addUser("13800000005", "13800000005", "oldpass");
		LoginActivity login = (LoginActivity) fromStart();
		click(login, R.id.unable_to_login_btn);
		RetrieveActivity retrieve = open(nextStarted(login));
		// An unknown number must give no_phone_number before a code is requested for the real
		// user.
		type(retrieve, R.id.retrieve_phone_et, "13900000000");
		assertEquals(text(R.string.no_phone_number), clickForToast(retrieve, R.id.retrieve_btn));
		PopupWindow popup = askForACode(retrieve, "13800000005");
		// The faked SMS carries the server's message for this phone, and the popup's code field
		// must receive the code from it.
		RuntimeEnvironment.getApplication().sendBroadcast(smsIntent("1065800", server.lastSms("13800000005")));
		idle();
		EditText code = (EditText) popup.getContentView().findViewById(R.id.input_verification_code_et);
		assertEquals(server.lastCode("13800000005"), code.getText().toString());
		((EditText) popup.getContentView().findViewById(R.id.input_user_newpass_et)).setText("newpass");
		((EditText) popup.getContentView().findViewById(R.id.re_user_pass_et)).setText("newpass");
		// Reset so that lastToast after finishing reads this click's toast, not an earlier one.
		org.robolectric.shadows.ShadowToast.reset();
		popup.getContentView().findViewById(R.id.ok_btn).performClick();
		// The retrieve screen finishes after the reset; login is still open and is reused with the
		// new password.
		waitFor(retrieve::isFinishing);
		assertEquals(text(R.string.reset_pass_success), lastToast());
		type(login, R.id.user_name_et, "13800000005");
		type(login, R.id.user_pass_et, "newpass");
		click(login, R.id.login_btn);
		assertNotNull(nextStarted(login));
		assertEquals("13800000005", UserInfo.getAccount());
	}

	@Test
	public void aWrongCodeThenANewCodeCountsDownOneSecondASecond() throws Exception {
		server.store().addUser("13800000006", "13800000006", "oldpass");
		LoginActivity login = (LoginActivity) fromStart();
		click(login, R.id.unable_to_login_btn);
		RetrieveActivity retrieve = open(nextStarted(login));
		PopupWindow popup = askForACode(retrieve, "13800000006");
		((EditText) popup.getContentView().findViewById(R.id.input_verification_code_et)).setText("000000");
		((EditText) popup.getContentView().findViewById(R.id.input_user_newpass_et)).setText("newpass");
		((EditText) popup.getContentView().findViewById(R.id.re_user_pass_et)).setText("newpass");
		org.robolectric.shadows.ShadowToast.reset();
		popup.getContentView().findViewById(R.id.ok_btn).performClick();
		waitFor(() -> lastToast() != null);
		assertEquals(text(R.string.the_code_error), lastToast());
		// A wrong code closes the popup.
		assertFalse(popup.isShowing());
		// a new code: the popup again, its button still counting down once a second
		click(retrieve, R.id.retrieve_btn);
		// Waits for the same popup instance to show again, so the views found in it still belong
		// to it.
		waitFor(popup::isShowing);
		TextView getCode = (TextView) popup.getContentView().findViewById(R.id.re_get_code_btn);
		// Keeps only the digits, so a label counting 57 gives 57.
		int before = Integer.parseInt(getCode.getText().toString().replaceAll("\\D", "")); // "（57）"
		// Real time passes here, and idle then runs whatever the countdown posted meanwhile.
		Thread.sleep(3000);
		idle();
		// After three seconds the number must have fallen by 3, give or take 1, so 57 must now
		// read between 53 and 55.
		assertEquals(3, before - Integer.parseInt(getCode.getText().toString().replaceAll("\\D", "")), 1);
	}
}
