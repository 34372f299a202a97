package com.zaldaria;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldaria.activites.SplashActivity;
import com.zaldaria.application.SoukeApplication;
import com.zaldaria.stub.StubServer;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Starts the server stand-in for each test and points the app at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected StubServer server;

	public interface Condition {
		boolean holds() throws Exception;
	}

	@Before
	public void startServer() throws Exception {
		server = StubServer.start(0);
		// the app's own version: no update dialog over the screens (HomeTest offers one)
		com.zaldaria.stub.HomeApi.of(server).version = "1.0";
		System.setProperty("zaldaria.server", server.url());
		System.setProperty("zaldaria.chat.host", "127.0.0.1");
		// the app caches these statics across tests in one sandbox
		setStatic(SoukeApplication.class, "screatKey", "");
		setStatic(SoukeApplication.class, "userPrefs", null);
	}


	@After
	public void stopServer() throws Exception {
		com.zaldaria.im.ChatConnections.close();
		server.stop();
	}

	protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	/** Runs the main looper until the condition holds (replies arrive on other threads). */
	protected static void waitFor(Condition condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.holds()) {
			ShadowLooper.idleMainLooper();
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			Thread.sleep(10);
		}
		ShadowLooper.idleMainLooper();
	}

	/** Waits until every server request sent so far has been answered and its reply handled. */
	protected static void repliesHandled() throws Exception {
		Field client = com.zaldaria.util.HttpUtil.class.getDeclaredField("client");
		client.setAccessible(true);
		Field pool = com.loopj.android.http.AsyncHttpClient.class.getDeclaredField("threadPool");
		pool.setAccessible(true);
		java.util.concurrent.ThreadPoolExecutor requests = (java.util.concurrent.ThreadPoolExecutor) pool.get(client.get(null));
		waitFor(() -> requests.getActiveCount() == 0 && requests.getQueue().isEmpty());
	}

	protected static <T extends Activity> T start(Class<T> type, Intent intent) {
		ActivityController<T> controller = intent == null ? Robolectric.buildActivity(type)
				: Robolectric.buildActivity(type, intent);
		return controller.setup().get();
	}

	/** The text of the newest toast (the app's toasts carry a view with toast_prompt_tv). */
	protected static String lastToast() {
		Toast toast = ShadowToast.getLatestToast();
		if (toast == null) {
			return null;
		}
		View view = toast.getView();
		TextView text = view == null ? null : (TextView) view.findViewById(R.id.toast_prompt_tv);
		return (text != null ? text.getText().toString() : ShadowToast.getTextOfLatestToast()).replace("\uFFFC", "").trim();
	}

	protected static String text(int id) {
		return SoukeApplication.getInstance().getString(id);
	}

	/** Waits for the activity to start another screen and returns its intent. */
	protected static Intent nextStarted(Activity activity) throws Exception {
		final Activity a = activity;
		final Intent[] next = new Intent[1];
		waitFor(new Condition() {
			public boolean holds() {
				// screats post their next screen with a delay (the splash)
				shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
				next[0] = shadowOf(a).getNextStartedActivity();
				return next[0] != null;
			}
		});
		return next[0];
	}

	/** An SMS_RECEIVED broadcast carrying one GSM deliver PDU (UCS2 body), as the phone hands it on. */
	protected static Intent smsIntent(String from, String body) throws Exception {
		java.io.ByteArrayOutputStream pdu = new java.io.ByteArrayOutputStream();
		pdu.write(0); // no SMSC
		pdu.write(0x04); // SMS-DELIVER
		pdu.write(from.length());
		pdu.write(0x81);
		String digits = from.length() % 2 == 0 ? from : from + "F";
		for (int i = 0; i < digits.length(); i += 2) {
			pdu.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
		}
		pdu.write(0); // PID
		pdu.write(0x08); // UCS2
		pdu.write(new byte[] { 0x62, 0x21, 0x10, 0x21, 0x43, 0x65, 0x23 });
		byte[] text = body.getBytes("UTF-16BE");
		pdu.write(text.length);
		pdu.write(text);
		Intent intent = new Intent("android.provider.Telephony.SMS_RECEIVED");
		intent.putExtra("pdus", new Object[] { pdu.toByteArray() });
		intent.putExtra("format", "3gpp");
		return intent;
	}

	/** Builds the screen an intent names, as the system would on startActivity. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T open(Intent intent) throws Exception {
		return start((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
	}

	/** From the launcher to the first screen after the splash (the welcome pages once seen). */
	protected static Activity fromStart() throws Exception {
		RuntimeEnvironment.getApplication().getSharedPreferences("welcome_sharedpreferences", 0).edit()
				.putInt("welcome_key", 516573491).commit();
		return open(nextStarted(start(SplashActivity.class, null)));
	}

	protected static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	protected static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	/** Clicks and waits for the toast the reply brings. */
	protected static String clickForToast(Activity activity, int id) throws Exception {
		ShadowToast.reset();
		click(activity, id);
		waitFor(new Condition() {
			public boolean holds() {
				return ShadowToast.getLatestToast() != null;
			}
		});
		return lastToast();
	}

	/** A user on the server with a complete profile (so login goes on to Home). */
	protected com.zaldaria.stub.Store.User newUser(String mobile, String password) {
		com.zaldaria.stub.Store.User user = server.store().addUser(mobile, mobile, password);
		user.profile.put("userNickname", "销售" + mobile.substring(7));
		user.profile.put("userProvince", "北京");
		user.profile.put("userCity", "朝阳区");
		user.profile.put("userCalling", "互联网");
		user.profile.put("userIcon", server.url() + "/pics/icon.png");
		return user;
	}

	/** From the launcher: log in as the user through the login screen, then open Home as the app does. */
	protected com.zaldaria.activites.HomeActivity loginToHome(com.zaldaria.stub.Store.User user) throws Exception {
		return loginToHome(fromStart(), user);
	}

	/** On this login screen: log in as the user, then open Home as the app does. */
	protected static com.zaldaria.activites.HomeActivity loginToHome(Activity login, com.zaldaria.stub.Store.User user)
			throws Exception {
		type(login, R.id.user_name_et, user.account);
		type(login, R.id.user_pass_et, user.password);
		click(login, R.id.login_btn);
		return open(nextStarted(login));
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void tab(com.zaldaria.activites.HomeActivity home, int id) {
		((RadioButton) home.findViewById(id)).setChecked(true);
		idle();
	}

	/** Home's "me" tab -> settings. */
	protected static com.zaldaria.activites.SettingsActivity settings(com.zaldaria.activites.HomeActivity home)
			throws Exception {
		tab(home, R.id.tab_friends);
		click(home, R.id.settings);
		return open(nextStarted(home));
	}

	/** Picks the i-th choice of the menu dialog shown last. */
	protected static void choose(int i) {
		((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.choose_phone_number)).getChildAt(i).performClick();
	}
}
