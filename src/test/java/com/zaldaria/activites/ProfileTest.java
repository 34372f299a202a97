/*
 * Drives the profile screens under Robolectric against the test server: first-login profile
 * completion, WeChat login with later phone binding, password, phone and email changes, basic info
 * and area, avatar, and personal and merchant verification. The helpers chain screens by opening
 * the intent each screen starts next. They answer camera or album requests with a JPEG written to
 * external storage and tap rows in the popup shown last. Each test then checks the toasts and
 * fields on screen, the stored user's profile map and UserInfo. The stub media provider is
 * registered before every test, and every shot overwrites the same image.jpg, so only the latest
 * color is on disk.
 */
package com.zaldaria.activites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Switch;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.zaldaria.AppTestBase;
import com.zaldaria.R;
import com.zaldaria.model.UserInfo;
import com.zaldaria.stub.Store;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Complete the profile, WeChat login, password and contacts, basic info, avatar, verification. */
public class ProfileTest extends AppTestBase {

	/**
	 * The system's media provider, as far as the camera intent uses it: Intent turns the file:// output of
	 * ACTION_IMAGE_CAPTURE into a content URI by asking it to scan the file (none given back: the file stays).
	 */
	public static class MediaProvider extends android.content.ContentProvider {
		/**
		 * Returns an empty, non-null Bundle whatever the method name, so a caller that reads keys
		 * from the reply finds none instead of a null reply.
		 */
		public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
			return new android.os.Bundle();
		}

		/**
		 * Returning true reports the provider as loaded, so resolver calls to its authority reach
		 * it.
		 */
		public boolean onCreate() {
			return true;
		}

		/**
		 * No rows for any query; insert gives no URI and delete and update report zero rows, so
		 * nothing is ever stored here.
		 */
		public android.database.Cursor query(android.net.Uri u, String[] p, String s, String[] a, String o) {
			return null;
		}

		public String getType(android.net.Uri uri) {
			return null;
		}

		public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
			return null;
		}

		public int delete(android.net.Uri uri, String s, String[] a) {
			return 0;
		}

		public int update(android.net.Uri uri, android.content.ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	@org.junit.Before
	public void mediaProvider() {
		// Runs before each test and binds the stub to the authority "media", so resolver calls to
		// that authority reach the stub.
		Robolectric.setupContentProvider(MediaProvider.class, "media");
	}

	/** The camera's shot (or an album photo): a JPEG written where the screens ask the camera to put it. */
	private static File photo(int color) throws Exception {
		// Always the same path, so a second shot replaces the first; callers that shoot twice
		// leave only the last color on disk.
		File file = new File(Environment.getExternalStorageDirectory(), "image.jpg");
		// A 240 by 180 single-color bitmap, JPEG at quality 90, gives the screens a real image to
		// decode, crop and upload.
		Bitmap bitmap = Bitmap.createBitmap(240, 180, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		// try-with-resources closes the stream before returning, so the file is complete when a
		// screen reads it.
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return file;
	}

	/** Opens a screen keeping its controller, to take it through a return from another screen. */
	@SuppressWarnings("unchecked")
	private static <T extends Activity> ActivityController<T> openKept(Intent intent) throws Exception {
		// The class comes from the intent's component name, so the intent must name its component
		// explicitly; the unchecked cast only fails where the caller assigns the result to the
		// wrong activity type.
		return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup();
	}

	private static PopupWindow popup() {
		// The helpers below assume this is the popup the previous tap just opened.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Taps a row of a list in the popup now shown. */
	private static void pick(int listId, int position) {
		ListView list = (ListView) popup().getContentView().findViewById(listId);
		// The row view comes from the adapter itself, and the position doubles as the id; idle()
		// then lets posted work run, so a popup opened by this pick, such as the city list, is in
		// place for the next one.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		idle();
	}

	/** Picks the industry and the area (province, city) on a screen with the three choose_* fields. */
	private static void chooseIndustryAndArea(Activity screen, int industry, int province, int city) {
		click(screen, R.id.choose_business_industry_et);
		// industry is 1-based while province and city are 0-based rows: (2, 1, 3) taps industry
		// row 1, province row 1 and city row 3, which the tests expect to store 金融, 天津 and 南开区.
		pick(R.id.choose_item_list, industry - 1);
		click(screen, R.id.choose_province_et);
		// The province pick must come first: the city pick reads popup() again and expects the
		// city list to be the latest popup.
		pick(R.id.choose_province_list, province);
		pick(R.id.choose_city_list, city);
	}

	/** In the avatar popup, takes a photo (or picks one) and crops and uploads it in CutLogoActivity. */
	private void newAvatar(Activity screen, boolean camera) throws Exception {
		click(screen, R.id.details_user_logo_panel);
		// popup_btn_1 goes to the camera and popup_btn_2 to the album.
		popup().getContentView().findViewById(camera ? R.id.popup_btn_1 : R.id.popup_btn_2).performClick();
		CutLogoActivity cut = open(nextStarted(screen));
		// The request CutLogoActivity started for the camera or album; the result below is sent
		// back against it.
		Intent ask = nextStarted(cut);
		// The file is written before the result arrives so that it exists when CutLogoActivity
		// reads it.
		File shot = photo(Color.BLUE);
		// A camera answer carries no data because the shot is read from the file; an album answer
		// carries the file's URI as its data.
		shadowOf(cut).receiveResult(ask, Activity.RESULT_OK, camera ? null : new Intent().setData(android.net.Uri.fromFile(shot)));
		click(cut, R.id.logo_upload_btn);
		popup().getContentView().findViewById(R.id.popup_ok).performClick();
		// Waits for the crop screen to close after the upload is confirmed; the toast is checked
		// only after that.
		waitFor(cut::isFinishing);
		assertEquals(text(R.string.upload_icon_success), lastToast());
	}

	/** Logs in to Home and opens the "me" tab (UserFragment). */
	private HomeActivity me(Store.User user) throws Exception {
		HomeActivity home = loginToHome(user);
		// tab_friends is the id that opens the "me" tab here.
		tab(home, R.id.tab_friends);
		return home;
	}

	/** From Home's "me" tab: settings, then one of its rows. */
	@SuppressWarnings("unchecked")
	private static <T extends Activity> T fromSettings(HomeActivity home, int row) throws Exception {
		click(home, R.id.settings);
		Activity settings = open(nextStarted(home));
		click(settings, row);
		// The cast holds only if the chosen settings row starts the screen type the caller
		// assigns.
		return (T) open(nextStarted(settings));
	}

	/** Asks for a code and waits for the reply (the button counts down). */
	private static void sendCode(Activity screen, int button) throws Exception {
		click(screen, button);
		// Returns once the button turns disabled, which the tests take as the code request having
		// been answered.
		waitFor(() -> !screen.findViewById(button).isEnabled());
	}

	/** Answers the camera that a screen started for a result with a new shot. */
	private static void shoot(Activity screen, int color) throws Exception {
		// Expects the caller's tap to have opened the photo popup; button 1 is the camera, whose
		// answer has no data and is read from the file.
		popup().getContentView().findViewById(R.id.popup_btn_1).performClick();
		Intent camera = nextStarted(screen);
		photo(color);
		shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
	}

	private byte[] fetch(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			// The whole body is read so the tests can check its length, over 100 bytes, as proof
			// that a real image was stored.
			return in.readAllBytes();
		}
	}

	/** The user's first login from the start: the profile-completion screen, kept to go through a return. */
	private ActivityController<ConsummateActivity> firstLogin(Store.User user) throws Exception {
		Activity login = fromStart();
		type(login, R.id.user_name_et, user.account);
		type(login, R.id.user_pass_et, user.password);
		click(login, R.id.login_btn);
		// The first login starts the profile-completion screen; it is kept so the test can take it
		// through a return from CutLogoActivity.
		return openKept(nextStarted(login));
	}

	@Test
	public void completeTheProfileAfterTheFirstLogin() throws Exception {
		Store.User user = server.store().addUser("13800000021", "13800000021", "secret1");
		ActivityController<ConsummateActivity> kept = firstLogin(user);
		ConsummateActivity info = kept.get();
		newAvatar(info, true);
		// Takes the screen through pause, stop, restart, start and resume, as on returning from
		// CutLogoActivity; the chosen values must survive it.
		kept.pause().stop().restart().start().resume();
		chooseIndustryAndArea(info, 2, 1, 3);
		// With avatar, industry and area set but no nickname, save stays disabled; typing the
		// nickname enables it.
		assertFalse(info.findViewById(R.id.save_btn).isEnabled());
		type(info, R.id.edit_nick_name_et, "小王");
		assertTrue(info.findViewById(R.id.save_btn).isEnabled());
		click(info, R.id.save_btn);
		assertEquals(HomeActivity.class.getName(), nextStarted(info).getComponent().getClassName());
		assertEquals("小王", user.profile.get("userNickname"));
		assertEquals("金融", user.profile.get("userCalling"));
		assertEquals("天津", user.profile.get("userProvince"));
		assertEquals("南开区", user.profile.get("userCity"));
		assertEquals(UserInfo.getIcon(), user.profile.get("userIcon"));
		// The stored icon URL must serve real image bytes, not just be recorded.
		assertTrue(fetch(UserInfo.getIcon()).length > 100);
	}

	@Test
	public void theIndustryAndAreaChosenBeforeTheAvatarAreKept() throws Exception {
		Store.User user = server.store().addUser("13800000022", "13800000022", "secret1");
		ActivityController<ConsummateActivity> kept = firstLogin(user);
		ConsummateActivity info = kept.get();
		// the choices first, then the avatar: back from CutLogoActivity they are still there
		type(info, R.id.edit_nick_name_et, "小王");
		chooseIndustryAndArea(info, 2, 1, 3);
		newAvatar(info, false);
		kept.pause().stop().restart().start().resume();
		// The industry field still shows 金融 after the return, and save stays enabled.
		assertEquals("金融", ((TextView) info.findViewById(R.id.choose_business_industry_et)).getText().toString());
		assertTrue(info.findViewById(R.id.save_btn).isEnabled());
		click(info, R.id.save_btn);
		assertEquals(HomeActivity.class.getName(), nextStarted(info).getComponent().getClassName());
		// The four values are joined into one string so a single assertion reports all of them.
		assertEquals("小王 金融 天津 南开区", user.profile.get("userNickname") + " " + user.profile.get("userCalling") + " "
				+ user.profile.get("userProvince") + " " + user.profile.get("userCity"));
	}

	/** On the login screen, signs in with WeChat (the WeChat app answers through WXEntryActivity). */
	private static Intent weChatLogin() throws Exception {
		Activity login = fromStart();
		click(login, R.id.wx_login_btn);
		// Opens the screen the WeChat button started, which answers the login; the intent the
		// login screen starts after it is the profile screen on a first login and Home later.
		open(nextStarted(login));
		return nextStarted(login);
	}

	@Test
	public void weChatLoginMakesAnAccountThenBindsAPhoneAndPassword() throws Exception {
		assertEquals(ConsummateActivity.class.getName(), weChatLogin().getComponent().getClassName());
		Store.User user = server.store().user(UserInfo.getUserId());
		// An account made by WeChat has no phone yet.
		assertEquals("", user.mobile);
		// the profile completed (as ConsummateActivity does), the app is started again and WeChat used again
		String[] profile = { "userNickname", "微信用户", "userProvince", "北京", "userCity", "朝阳区", "userCalling", "金融",
				"userIcon", server.url() + "/pics/icon.png" };
		// Walks the array two at a time as key and value: i = 0 stores userNickname as 微信用户,
		// through i = 8 for userIcon, five entries in all.
		for (int i = 0; i < profile.length; i += 2) {
			user.profile.put(profile[i], profile[i + 1]);
		}
		// After clearScreatKey the next weChatLogin goes through login again; with the profile
		// filled it now leads to Home, flagged login_for_wx.
		com.zaldaria.application.SoukeApplication.clearScreatKey();
		Intent home = weChatLogin();
		assertTrue(home.getBooleanExtra("login_for_wx", false));
		// Home, once opened, starts WxImproveActivity for binding a phone and password.
		WxImproveActivity improve = open(nextStarted(open(home)));
		type(improve, R.id.reg_user_phone_et, "13800000032");
		type(improve, R.id.reg_re_user_pass_et, "wxpass1");
		type(improve, R.id.reg_user_pass_et, "wxpass1");
		type(improve, R.id.get_code_et, "000000");
		// register tapped before the code's reply is in: that reply still counts as the code's
		click(improve, R.id.re_get_pcode_btn);
		click(improve, R.id.reg_btn);
		repliesHandled();
		// The typed code 000000 is refused, so the screen stays open, the code button stays
		// disabled while counting down and no phone is bound.
		assertFalse(improve.isFinishing());
		assertFalse(improve.findViewById(R.id.re_get_pcode_btn).isEnabled());
		assertEquals("", user.mobile);
		type(improve, R.id.reg_user_pass_et, "wx1");
		// A three-letter password is refused with the length message.
		assertEquals(text(R.string.reg_input_error_passlenght), clickForToast(improve, R.id.reg_btn));
		type(improve, R.id.reg_user_pass_et, "wxpass1");
		// With a valid password, the wrong code now gets the server's message.
		assertEquals("验证码不正确", clickForToast(improve, R.id.reg_btn));
		type(improve, R.id.get_code_et, server.lastCode("13800000032"));
		click(improve, R.id.reg_btn);
		waitFor(improve::isFinishing);
		// Once bound, the same account is found by the new phone, with the new password and
		// account name.
		assertEquals(user, server.store().userByLogin("13800000032"));
		assertEquals("wxpass1", user.password);
		assertEquals("13800000032", UserInfo.getAccount());
	}
	@Test
	public void changeThePasswordAndBindANewPhoneAndEmailWithCodes() throws Exception {
		Store.User user = newUser("13800000041", "secret1");
		// The zhanghaoanquan row of settings opens EditPasswordActivity.
		EditPasswordActivity edit = fromSettings(me(user), R.id.zhanghaoanquan);
		click(edit, R.id.update_bunding_phone);
		type(edit, R.id.input_user_phone_et, "13800000042");
		sendCode(edit, R.id.re_get_pcode_btn);
		// The code arrives as an SMS broadcast from 1065800 carrying the text the server sent;
		// idle() lets the screen take the code from it, so the test types none.
		RuntimeEnvironment.getApplication().sendBroadcast(smsIntent("1065800", server.lastSms("13800000042")));
		idle();
		assertEquals(text(R.string.update_bunding_success), clickForToast(edit, R.id.bunding_phone_btn));
		assertEquals("13800000042", user.mobile);
		// A successful binding hides the phone panel.
		assertEquals(View.GONE, edit.findViewById(R.id.bunding_phone_panel).getVisibility());
		// the older screen with the same binding, reached from UserActrivity
		UserActrivity old = start(UserActrivity.class, null);
		click(old, R.id.contact_info_btn);
		EditContactInfoActivity contact = open(nextStarted(old));
		click(contact, R.id.update_bunding_email);
		type(contact, R.id.input_user_email_et, "wang@example.com");
		sendCode(contact, R.id.re_get_ecode_btn);
		type(contact, R.id.get_email_code_et, server.lastCode("wang@example.com"));
		assertEquals(text(R.string.update_bunding_success), clickForToast(contact, R.id.bunding_email_btn));
		assertEquals("wang@example.com", user.profile.get("userEmail"));
		assertEquals("wang@example.com", UserInfo.getEmail());
		// The first edit screen is still live after the other screens, and the password change is
		// done there last.
		type(edit, R.id.input_user_oldpass_et, "secret1");
		type(edit, R.id.input_user_newpass_et, "newpass1");
		type(edit, R.id.re_user_pass_et, "newpass1");
		assertEquals(text(R.string.edit_pass_success_prompt), clickForToast(edit, R.id.edit_ok_btn));
		assertEquals("newpass1", user.password);
	}

	@Test
	public void theNewEmailStaysWhileItsCodeIsReadInTheMailApp() throws Exception {
		Store.User user = newUser("13800000044", "secret1");
		EditPasswordActivity edit = fromSettings(me(user), R.id.zhanghaoanquan);
		click(edit, R.id.update_bunding_email);
		type(edit, R.id.input_user_email_et, "li@example.com");
		sendCode(edit, R.id.re_get_ecode_btn);
		InstrumentationRegistry.getInstrumentation().callActivityOnStop(edit); // off to the mail app, and back
		InstrumentationRegistry.getInstrumentation().callActivityOnRestart(edit);
		InstrumentationRegistry.getInstrumentation().callActivityOnStart(edit);
		// Typed after the return; binding succeeds only if the email typed before leaving is still
		// in its field.
		type(edit, R.id.get_email_code_et, server.lastCode("li@example.com"));
		assertEquals(text(R.string.update_bunding_success), clickForToast(edit, R.id.bunding_email_btn));
		assertEquals("li@example.com", user.profile.get("userEmail"));
	}

	@Test
	public void aWrongOldPasswordOrACodeForAnotherPhoneIsRefused() throws Exception {
		Store.User user = newUser("13800000051", "secret1");
		// A second account whose phone the first user then tries to bind.
		newUser("13800000052", "secret2");
		EditPasswordActivity edit = fromSettings(me(user), R.id.zhanghaoanquan);
		type(edit, R.id.input_user_oldpass_et, "secret9");
		type(edit, R.id.input_user_newpass_et, "newpass1");
		type(edit, R.id.re_user_pass_et, "newpass1");
		assertEquals(text(R.string.input_old_pass_warning), clickForToast(edit, R.id.edit_ok_btn));
		click(edit, R.id.update_bunding_phone);
		type(edit, R.id.input_user_phone_et, "13800000052");
		// A phone that already belongs to another account is refused before any code is sent.
		assertEquals(text(R.string.phone_exist_prompt), clickForToast(edit, R.id.re_get_pcode_btn));
		type(edit, R.id.input_user_phone_et, "13800000053");
		sendCode(edit, R.id.re_get_pcode_btn);
		type(edit, R.id.get_phone_code_et, server.lastCode("13800000053"));
		type(edit, R.id.input_user_phone_et, "13800000054");
		// The code was sent for ...53, so it is refused once the field holds ...54.
		assertEquals(text(R.string.vaildate_code_error_2), clickForToast(edit, R.id.bunding_phone_btn));
		type(edit, R.id.input_user_phone_et, "13800000053");
		type(edit, R.id.get_phone_code_et, "000000");
		// Back on ...53 but with a wrong code, a different error is shown.
		assertEquals(text(R.string.vaildate_code_error_1), clickForToast(edit, R.id.bunding_phone_btn));
		// None of the refused attempts changed the password or phone.
		assertEquals("secret1", user.password);
		assertEquals("13800000051", user.mobile);
	}

	@Test
	public void editTheBasicProfileWithPointsTheFirstTimeAndTheOlderAreaScreen() throws Exception {
		Store.User user = newUser("13800000061", "secret1");
		EditBasicInfoActivity edit = fromSettings(me(user), R.id.gerenxinxi);
		type(edit, R.id.edit_nick_name_et, "老王");
		type(edit, R.id.edit_sign_et, "诚信经营");
		type(edit, R.id.edit_true_name_et, "王五");
		type(edit, R.id.input_user_qq_et, "10001");
		click(edit, R.id.choose_birthday_et);
		// Accepts the dialog's preset date; only the 1990- prefix is checked below.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
		((Switch) edit.findViewById(R.id.choose_sex)).setChecked(true);
		// Industry 3 is row 2, 房地产; province row 2 is 上海 and city row 0 is 黄浦区.
		chooseIndustryAndArea(edit, 3, 2, 0);
		// The first basic-info save awards 10 points, formatted into the toast and saved both
		// locally and on the server.
		assertEquals(String.format(text(R.string.first_edit_basic_info), 10), clickForToast(edit, R.id.head_btn_1));
		assertTrue(edit.isFinishing());
		assertEquals(10, UserInfo.getPoints());
		assertEquals(10, user.profile.get("userPoints"));
		assertEquals("王五", user.profile.get("userName"));
		assertTrue(((String) user.profile.get("userBrithday")).startsWith("1990-"));
		assertEquals(0, user.profile.get("userSex"));
		assertEquals("房地产 上海 黄浦区", user.profile.get("userCalling") + " " + user.profile.get("userProvince") + " "
				+ user.profile.get("userCity"));
		UserActrivity old = start(UserActrivity.class, null);
		click(old, R.id.industry_area_btn);
		EditIAInfoActivity area = open(nextStarted(old));
		// The older area screen opens showing the industry just saved.
		assertEquals("房地产", ((TextView) area.findViewById(R.id.choose_business_industry_et)).getText().toString());
		// Industry 1 is row 0, 互联网; province row 0 is 北京 and city row 2 is 朝阳区, which also updates
		// UserInfo's city.
		chooseIndustryAndArea(area, 1, 0, 2);
		assertEquals(text(R.string.save_success_prompt), clickForToast(area, R.id.edit_ok_btn));
		assertEquals("互联网 北京 朝阳区", user.profile.get("userCalling") + " " + user.profile.get("userProvince") + " "
				+ user.profile.get("userCity"));
		assertEquals("朝阳区", UserInfo.getCity());
	}

	@Test
	public void changeTheAvatarWithAnAlbumPhoto() throws Exception {
		Store.User user = newUser("13800000071", "secret1");
		HomeActivity home = me(user);
		click(home, R.id.settings);
		Activity settings = open(nextStarted(home));
		click(settings, R.id.gerenxinxi);
		ActivityController<EditBasicInfoActivity> kept = openKept(nextStarted(settings));
		newAvatar(kept.get(), false);
		kept.pause().stop().restart().start().resume();
		// An uploaded icon is served from the test server's /upload/ path.
		assertTrue(UserInfo.getIcon().startsWith(server.url() + "/upload/"));
		assertEquals(UserInfo.getIcon(), user.profile.get("userIcon"));
		ImageView logo = (ImageView) kept.get().findViewById(R.id.details_user_logo);
		// Waits until the avatar view has loaded an image after the return.
		waitFor(() -> logo.getDrawable() != null);
		assertTrue(fetch(UserInfo.getIcon()).length > 100);
	}

	@Test
	public void aNewQqTypedBeforeChangingTheAvatarIsSavedAndShownOnMyCard() throws Exception {
		Store.User user = newUser("13800000072", "secret1");
		// An existing QQ that the typed value must replace.
		user.profile.put("userQq", "10001");
		HomeActivity home = me(user);
		click(home, R.id.settings);
		Activity settings = open(nextStarted(home));
		click(settings, R.id.gerenxinxi);
		ActivityController<EditBasicInfoActivity> kept = openKept(nextStarted(settings));
		EditBasicInfoActivity edit = kept.get();
		// typed, then the avatar changed: back from CutLogoActivity the typed fields stay
		type(edit, R.id.edit_sign_et, "诚信经营");
		type(edit, R.id.edit_true_name_et, "王五");
		// The birthday is typed into its field instead of chosen in the dialog.
		type(edit, R.id.choose_birthday_et, "1990-01-01");
		type(edit, R.id.input_user_qq_et, "20002");
		newAvatar(edit, false);
		kept.pause().stop().restart().start().resume();
		assertEquals(String.format(text(R.string.first_edit_basic_info), 10), clickForToast(edit, R.id.head_btn_1));
		assertEquals("20002", user.profile.get("userQq"));
		assertEquals("20002", UserInfo.getQq());
		// my card, from the "me" tab, shows the new QQ
		click(home, R.id.details_user_logo);
		UserInfosActivity card = open(nextStarted(home));
		assertEquals("20002", ((TextView) card.findViewById(R.id.visiting_card_qq)).getText().toString());
	}

	@Test
	public void verificationsAreSubmittedThenShownLockedWithTheirPhotos() throws Exception {
		Store.User user = newUser("13800000081", "secret1");
		HomeActivity home = me(user);
		AuthenticIndividualActivity person = fromSettings(home, R.id.shimingrenzheng);
		// The photo slots in order 0, 1 and 2; each waits until its view carries a tag, which the
		// test takes as that photo being done.
		for (int slot : new int[] { R.id.picture_vail_btn, R.id.idcard_positive_btn, R.id.idcard_back_btn }) {
			click(person, slot);
			shoot(person, Color.GREEN);
			waitFor(() -> person.findViewById(slot).getTag() != null);
		}
		type(person, R.id.vail_name_et, "王五");
		type(person, R.id.vail_idcard_et, "110101199001011234");
		type(person, R.id.vail_address_et, "北京市朝阳区");
		assertEquals(text(R.string.authentication_info_submit_success), clickForToast(person, R.id.head_btn_1));
		click(home, R.id.merchant_authentication);
		AuthenticMerchantActivity shop = open(nextStarted(home));
		click(shop, R.id.marchant_pic_btn);
		shoot(shop, Color.RED);
		waitFor(() -> shop.findViewById(R.id.marchant_pic_btn).getTag() != null);
		int[] fields = { R.id.marchant_name_et, R.id.marchant_address_et, R.id.marchant_contact_et, R.id.marchant_phone_et,
				R.id.marchant_legal_person_et, R.id.marchant_code_et, R.id.marchant_desc_et };
		for (int field : fields) {
			type(shop, field, "王五商行" + field);
		}
		assertEquals(text(R.string.authentication_info_submit_success), clickForToast(shop, R.id.head_btn_1));
		// Both submissions leave status 2 on the server.
		assertEquals(2, user.profile.get("personal_v_status"));
		assertEquals(2, user.profile.get("business_v_status"));
		// the next visit, once logged in again: locked, filled from the *_info calls
		com.zaldaria.application.SoukeApplication.clearScreatKey();
		home = me(user);
		AuthenticIndividualActivity locked = fromSettings(home, R.id.shimingrenzheng);
		// Waits for the name filled from the server; the ID card field is then disabled.
		waitFor(() -> "王五".equals(((TextView) locked.findViewById(R.id.vail_name_et)).getText().toString()));
		assertFalse(locked.findViewById(R.id.vail_idcard_et).isEnabled());
		click(locked, R.id.idcard_back_btn);
		Intent album = nextStarted(locked);
		// The back of the ID card is the third slot, so the album opens at index 2 of the three
		// photo URLs.
		assertEquals(2, album.getIntExtra("index", -1));
		assertEquals(3, album.getStringArrayExtra("photo_urls").length);
		PhotoAlbumActivity viewer = open(album);
		// The pager is the first child of photo_layout and starts on the tapped photo.
		ViewPager pager = (ViewPager) ((ViewGroup) viewer.findViewById(R.id.photo_layout)).getChildAt(0);
		assertEquals(2, pager.getCurrentItem());
		assertTrue(fetch(album.getStringArrayExtra("photo_urls")[2]).length > 100);
		click(home, R.id.merchant_authentication);
		AuthenticMerchantActivity shopLocked = open(nextStarted(home));
		waitFor(() -> ((TextView) shopLocked.findViewById(R.id.marchant_desc_et)).getText().length() > 0);
		assertFalse(shopLocked.findViewById(R.id.marchant_name_et).isEnabled());
		click(shopLocked, R.id.marchant_pic_btn);
		// The locked merchant screen shows its license photo as the album's only entry.
		assertEquals(shopLocked.businessLicensePic, nextStarted(shopLocked).getStringArrayExtra("photo_urls")[0]);
	}
	@Test
	public void missingFieldsAndPhotosGiveTheCodesMessages() throws Exception {
		HomeActivity home = me(newUser("13800000091", "secret1"));
		EditBasicInfoActivity edit = fromSettings(home, R.id.gerenxinxi);
		// With nothing typed, the first missing field reported is the signature.
		assertEquals(text(R.string.please_input_sign_name), clickForToast(edit, R.id.head_btn_1));
		type(edit, R.id.edit_sign_et, "诚信经营");
		type(edit, R.id.edit_true_name_et, "王五");
		assertEquals(text(R.string.please_input_brith_name), clickForToast(edit, R.id.head_btn_1));
		type(edit, R.id.choose_birthday_et, "1990-01-01");
		assertEquals(text(R.string.please_input_qq), clickForToast(edit, R.id.head_btn_1));
		AuthenticIndividualActivity person = fromSettings(home, R.id.shimingrenzheng);
		// Submitting without photos is refused on both verification screens.
		assertEquals(text(R.string.upload_picture_error_prompt), clickForToast(person, R.id.head_btn_1));
		click(home, R.id.merchant_authentication);
		AuthenticMerchantActivity shop = open(nextStarted(home));
		assertEquals(text(R.string.upload_marchart_code_error_prompt), clickForToast(shop, R.id.head_btn_1));
		// No save got through, so the points stay 0.
		assertEquals(0, server.store().userByMobile("13800000091").profile.get("userPoints"));
	}
}
