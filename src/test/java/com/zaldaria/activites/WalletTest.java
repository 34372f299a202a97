/*
 * Exercises points, gifts, sharing rewards, invites, recharge, withdrawals and the paid service
 * through the app's screens. Each test checks both what the screens show and the server-side
 * profile values userPoints, userScore and userState, along with the values UserInfo caches.
 * Screens are reached by clicking from the "me" tab and opening each started intent in turn.
 * Toasts and the latest popup window are read through Robolectric shadows, and ShadowToast is
 * reset just before an action so the toast waited for is the one that action caused. The payment
 * tests require that a cancelled, failed or unconfirmed payment changes neither balance nor
 * service state.
 */
package com.zaldaria.activites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zaldaria.AppTestBase;
import com.zaldaria.R;
import com.zaldaria.model.UserInfo;
import com.zaldaria.stub.Store;
import com.zaldaria.widgets.SignDatePopup;
import com.zaldaria.widgets.zrclist.ZrcListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Points, sign-in and gifts, earning points, invites, the wallet, withdrawals and the paid service. */
public class WalletTest extends AppTestBase {

	/** Logs in and opens the "me" tab. */
	private HomeActivity me(Store.User user) throws Exception {
		HomeActivity home = loginToHome(user);
		tab(home, R.id.tab_friends);
		return home;
	}

	/** Clicks a view and opens the screen it starts. */
	private static <T extends Activity> T next(Activity from, int id) throws Exception {
		// T is inferred from the caller's assignment, so a screen of another type fails with
		// ClassCastException there.
		click(from, id);
		return open(nextStarted(from));
	}

	private static String shown(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The popup window shown last. */
	private static PopupWindow popup() {
		// Robolectric records the popups shown through the application, and the last one stays
		// returned after it is dismissed. That is why tests check isShowing or reuse the same
		// instance.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Clicks a view of the popup shown last and waits for the toast it brings. */
	private static String clickPopupForToast(int id) throws Exception {
		// The reset comes before the click, so toast() waits for a toast this click raises instead
		// of returning an earlier one.
		ShadowToast.reset();
		popup().getContentView().findViewById(id).performClick();
		return toast();
	}

	/** Waits for a toast and returns its text. */
	private static String toast() throws Exception {
		waitFor(() -> ShadowToast.getLatestToast() != null);
		return lastToast();
	}

	/** Opens the next screen (a stand-in's answer) and waits for the toast it brings. */
	private static String openForToast(Activity from) throws Exception {
		// The intent is taken before the reset, and the screen is opened after it, so the toast
		// read is the one raised while that screen starts.
		Intent next = nextStarted(from);
		ShadowToast.reset();
		open(next);
		return toast();
	}

	/** The list's own rows (without the pull header, the list header and the footer). */
	private static ListAdapter rows(ZrcListView list) {
		// This cast assumes the list always carries extra rows and so a HeaderViewListAdapter.
		// Unlike the unwrap in the search tests, there is no fallback for a plain adapter.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	private static int points(Store.User user) {
		// The profile holds boxed values. A missing userPoints unboxes null and throws, and a
		// value stored as another type fails the cast.
		return (Integer) user.profile.get("userPoints");
	}

	private static double balance(Store.User user) {
		// Tests put 250.0 rather than 250, because an Integer would fail this cast to Double.
		return (Double) user.profile.get("userScore");
	}

	private PointsActivity pointsHome(Store.User user) throws Exception {
		PointsActivity points = next(me(user), R.id.my_business_panel);
		ZrcListView list = (ZrcListView) points.findViewById(R.id.gift_list);
		// The raw adapter count also counts the pull header, the list header and the footer. More
		// than 3 therefore means gift rows have arrived.
		waitFor(() -> list.getAdapter().getCount() > 3);
		return points;
	}

	/** Opens a gift's page from the gift list (index counts gifts, two a row). */
	private GiftDetailsActivity giftPage(PointsActivity points, int index) throws Exception {
		ZrcListView list = (ZrcListView) points.findViewById(R.id.gift_list);
		ListAdapter rows = rows(list);
		((ViewGroup) rows.getView(index / 2, null, list)).getChildAt(index % 2).performClick();
		GiftDetailsActivity page = open(nextStarted(points));
		// The stock line starts with 剩余 only once the gift's details have loaded.
		waitFor(() -> shown(page, R.id.gift_count).startsWith("剩余"));
		return page;
	}

	@Test
	public void pointsHomeListsGiftsAndSignsInOnceADay() throws Exception {
		Store.User user = newUser("13900000001", "secret1");
		PointsActivity points = pointsHome(user);
		ZrcListView list = (ZrcListView) points.findViewById(R.id.gift_list);
		ListAdapter rows = rows(list);
		assertEquals(4, rows.getCount()); // 7 gifts, two a row
		ViewGroup row = (ViewGroup) rows.getView(0, null, list);
		assertEquals("保温杯", ((TextView) row.getChildAt(0).findViewById(R.id.item_gift_name)).getText().toString());
		// The second cell of the first row opens gift id "2".
		row.getChildAt(1).performClick();
		assertEquals("2", nextStarted(points).getStringExtra("Extra_Gift_ID"));

		// The sign-in toast ends with the points earned, here 5, and the sign-in calendar popup
		// follows.
		assertEquals(text(R.string.attendance_success) + 5, clickForToast(points, R.id.get_points_sign));
		waitFor(() -> popup() instanceof SignDatePopup);
		// The 5 points land in the server profile and in both the account label and the header
		// label.
		assertEquals(5, points(user));
		assertEquals("5", shown(points, R.id.account_points));
		assertEquals("5", shown(points, R.id.head_my_points));
		SignDatePopup calendar = (SignDatePopup) popup();
		assertTrue(calendar.getContentView().findViewById(R.id.popup_sign_show).isShown());
		calendar.dismiss();
		click(points, R.id.get_points_sign); // again today: the server says signed, the calendar shows
		waitFor(calendar::isShowing);
		// Signing in again the same day adds no points.
		assertEquals(5, points(user));
	}

	@Test
	public void exchangePointsForAGift() throws Exception {
		Store.User user = newUser("13900000002", "secret2");
		// The first gift costs 120, so 500 points leave 380 after the exchange.
		user.profile.put("userPoints", 500);
		GiftDetailsActivity page = giftPage(pointsHome(user), 0);
		assertEquals("保温杯", shown(page, R.id.gift_name));
		assertEquals("剩余\n20", shown(page, R.id.gift_count));
		click(page, R.id.get_gift_btn);
		View form = popup().getContentView();
		((TextView) form.findViewById(R.id.name)).setText("张三");
		((TextView) form.findViewById(R.id.phone)).setText("13900000002");
		((TextView) form.findViewById(R.id.address)).setText("北京市朝阳区一号");
		((TextView) form.findViewById(R.id.mail)).setText("100000");
		// The form, filled in, exchanges the gift. That deducts 120 on the server and in UserInfo,
		// and finishes the gift page.
		assertEquals("礼物兑换成功！预计3天左右送达！", clickPopupForToast(R.id.ok_btn));
		assertEquals(380, points(user));
		assertEquals(380, UserInfo.getPoints());
		assertTrue(page.isFinishing());
		// Reopening the same intent reloads the gift, whose stock has dropped from 20 to 19.
		GiftDetailsActivity again = open(page.getIntent());
		waitFor(() -> "剩余\n19".equals(shown(again, R.id.gift_count)));
	}

	@Test
	public void exchangeNeedsEveryFieldAndEnoughPoints() throws Exception {
		Store.User user = newUser("13900000003", "secret3");
		user.profile.put("userPoints", 100);
		GiftDetailsActivity page = giftPage(pointsHome(user), 0); // 120 points
		click(page, R.id.get_gift_btn);
		View form = popup().getContentView();
		// Fields are checked in the order recipient, address, post code. The phone is filled
		// together with the name, so no phone message is reached.
		assertEquals("收件人不能为空！", clickPopupForToast(R.id.ok_btn));
		((TextView) form.findViewById(R.id.name)).setText("张三");
		((TextView) form.findViewById(R.id.phone)).setText("13900000003");
		assertEquals("收货地址不能为空！", clickPopupForToast(R.id.ok_btn));
		((TextView) form.findViewById(R.id.address)).setText("北京市朝阳区一号");
		assertEquals("邮编不能为空！", clickPopupForToast(R.id.ok_btn));
		((TextView) form.findViewById(R.id.mail)).setText("100000");
		// With every field filled, the last check is points: 100 is below the 120 price, so
		// nothing is deducted and the page stays open.
		assertEquals("积分不足", clickPopupForToast(R.id.ok_btn));
		assertEquals(100, points(user));
		assertFalse(page.isFinishing());
	}

	@Test
	public void exchangeTappedBeforeTheGiftArrivesWaitsForIt() throws Exception {
		Store.User user = newUser("13900000013", "secret13");
		user.profile.put("userPoints", 500);
		PointsActivity points = pointsHome(user);
		ZrcListView list = (ZrcListView) points.findViewById(R.id.gift_list);
		((ViewGroup) rows(list).getView(0, null, list)).getChildAt(0).performClick();
		Intent next = nextStarted(points);
		GiftDetailsActivity page;
		synchronized (server.store()) { // the gift's detail reply waits until the tap is done
			page = open(next);
			ShadowToast.reset();
			// Tapping exchange before the gift's detail has arrived gives the system error toast
			// instead of a form for an unknown gift.
			click(page, R.id.get_gift_btn);
			assertEquals(text(R.string.system_error_prompt), lastToast());
		}
		waitFor(() -> "剩余\n20".equals(shown(page, R.id.gift_count)));
		click(page, R.id.get_gift_btn); // the reply is in: the form opens for the gift
		assertTrue(popup().isShowing());
		assertEquals("保温杯", ((TextView) popup().getContentView().findViewById(R.id.gift_name)).getText().toString());
		assertEquals("120", ((TextView) popup().getContentView().findViewById(R.id.gift_price)).getText().toString());
	}

	@Test
	public void earnPointsBySharingTheAppAndReachTheOtherWays() throws Exception {
		Store.User user = newUser("13900000004", "secret4");
		PointsRaidersActivity raiders = next(pointsHome(user), R.id.get_points_prompt);
		// Sharing counts up to 2 a day, and the profile-completion task shows as already done
		// (1/1).
		waitFor(() -> "0/2".equals(shown(raiders, R.id.share_app_count)));
		assertEquals("1/1", shown(raiders, R.id.perfect_user_info_count));
		String reward = "分享成功！每日前两次分享奖励 10 积分";
		click(raiders, R.id.share_app);
		// Each of the first two shares of a day adds 10 points. The third still succeeds but adds
		// nothing, for a total of 20.
		assertEquals(reward, clickPopupForToast(R.id.share_qq_btn));
		click(raiders, R.id.share_app);
		popup().getContentView().findViewById(R.id.share_wx_btn).performClick();
		assertEquals(reward, openForToast(raiders)); // WeChat answers through WXEntryActivity
		click(raiders, R.id.share_app);
		assertEquals("分享成功！", clickPopupForToast(R.id.share_qzone_btn)); // the day's third share
		assertEquals(20, points(user));
		assertEquals("2/2", shown(raiders, R.id.share_app_count));

		// Each link and the screen it must start share an array index.
		int[] links = { R.id.perfect_user_info, R.id.personal_authentication, R.id.enterprise_authentication };
		Class<?>[] screens = { EditBasicInfoActivity.class, AuthenticIndividualActivity.class, AuthenticMerchantActivity.class };
		for (int i = 0; i < links.length; i++) {
			click(raiders, links[i]);
			assertEquals(screens[i].getName(), nextStarted(raiders).getComponent().getClassName());
		}
		JDBSpreadActivity partner = next(raiders, R.id.reg_jdb_personal_info);
		// A long press copies the invitation code text to the clipboard.
		partner.findViewById(R.id.jdb_invitation_code).performLongClick();
		ClipboardManager clipboard = (ClipboardManager) partner.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(text(R.string.jdb_invitation_code), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		// The download button starts a VIEW intent for an .apk link.
		click(partner, R.id.download_jdb);
		Intent download = nextStarted(partner);
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertTrue(download.getDataString().endsWith(".apk"));
	}

	@Test
	public void inviteShowsCountAndBonusAndSharesTheInvite() throws Exception {
		Store.User user = newUser("13900000005", "secret5");
		user.profile.put("invite_num", 3);
		// The invite screen sits behind the wallet panel's header button. With invite_num 3, it
		// shows 3 invites and a bonus of 60.
		InviteActivity invite = next(next(me(user), R.id.my_integral_panel), R.id.head_right);
		waitFor(() -> "3".equals(shown(invite, R.id.invite_count)));
		assertEquals("60", shown(invite, R.id.invite_money));
		click(invite, R.id.btn_invite);
		// Sharing the invite earns the same daily reward as sharing the app: 10 points.
		assertEquals("分享成功！每日前两次分享奖励 10 积分", clickPopupForToast(R.id.share_qzone_btn));
		assertEquals(10, points(user));
	}

	@Test
	public void aShareCallbackFromAnotherAppAddsNoPoints() throws Exception {
		Store.User user = newUser("13900000014", "secret14");
		InviteActivity invite = next(next(me(user), R.id.my_integral_panel), R.id.head_right);
		waitFor(() -> "0".equals(shown(invite, R.id.invite_count)));
		PackageInfo otherApp = new PackageInfo();
		otherApp.packageName = "com.example.other";
		otherApp.applicationInfo = new ApplicationInfo();
		otherApp.applicationInfo.packageName = otherApp.packageName;
		// Installing the other package lets createPackageContext succeed, so the broadcast really
		// comes from that package's context.
		shadowOf(invite.getPackageManager()).installPackage(otherApp);
		ShadowToast.reset();
		// The test expects a share callback sent this way to raise no toast and to add no points.
		invite.createPackageContext(otherApp.packageName, 0).sendBroadcast(new Intent("android.share.sktnews.callback"));
		idle(); // delivered, if at all
		repliesHandled();
		assertNull(lastToast());
		assertEquals(0, points(user));
	}

	@Test
	public void rechargeByAlipayOrWeChatStaysUnpaid() throws Exception {
		Store.User user = newUser("13900000006", "secret6");
		user.profile.put("userScore", 250.0);
		RechangeActivity wallet = next(me(user), R.id.my_integral_panel);
		// The balance is shown with two decimals.
		assertEquals("250.00", shown(wallet, R.id.account_balance));
		RechangeOrderActivity alipay = next(wallet, R.id.alipay_recharge);
		// A preset button fills the amount field with its value.
		click(alipay, R.id.rechange_50);
		assertEquals("50", shown(alipay, R.id.rechange_input));
		// The Alipay path ends as cancelled.
		assertEquals("支付取消", clickForToast(alipay, R.id.pay_btn));
		RechangeOrderActivity wxpay = next(wallet, R.id.wxpay_recharge);
		type(wxpay, R.id.rechange_input, "30");
		// Typing 30 checks the matching preset, the 30 button.
		assertTrue(((RadioButton) wxpay.findViewById(R.id.rechange_30)).isChecked());
		click(wxpay, R.id.pay_btn);
		assertEquals("支付失败", openForToast(wxpay)); // WeChat answers through WXPayEntryActivity
		// Neither path changes the server balance or the value UserInfo caches.
		assertEquals(250.0, balance(user), 0);
		assertEquals(250.0, UserInfo.getIntegral(), 0);
	}

	@Test
	public void rechargeRefusesBadAmountsAndAnUnconfirmedPayCreditsNothing() throws Exception {
		Store.User user = newUser("13900000007", "secret7");
		user.profile.put("userScore", 250.0);
		RechangeOrderActivity wxpay = next(next(me(user), R.id.my_integral_panel), R.id.wxpay_recharge);
		// An empty amount, one that is not a number and zero are each refused with the same toast.
		for (String amount : new String[] { "", "abc", "0" }) {
			type(wxpay, R.id.rechange_input, amount);
			assertEquals("输入的金额有误！", clickForToast(wxpay, R.id.pay_btn));
		}
		type(wxpay, R.id.rechange_input, "30");
		click(wxpay, R.id.pay_btn);
		// a pay callback that no payment stands behind: the server finds nothing paid
		ShadowToast.reset();
		// The broadcast reports success (errCode 0), but no payment stands behind it. The server
		// confirms nothing, so the screen toasts failure and credits nothing.
		RuntimeEnvironment.getApplication().sendBroadcast(
				new Intent("android.wxpay.callback").putExtra("WXPayEntry", "{\"errCode\":0}"));
		assertEquals("支付失败", toast());
		assertEquals(250.0, balance(user), 0);
		assertEquals(250.0, UserInfo.getIntegral(), 0);
	}

	private WithdrawalsActivity withdrawForm(Store.User user, String hundreds) throws Exception {
		WithdrawalsActivity form = next(next(me(user), R.id.my_integral_panel), R.id.account_withdrawals);
		// The amount is typed in hundreds: "3" asks for 300.
		type(form, R.id.withdrawals_price, hundreds);
		type(form, R.id.withdrawals_alipay_account, "zhang@example.com");
		type(form, R.id.withdrawals_alipay_name, "张三");
		return form;
	}

	@Test
	public void withdrawTakesTheAmountFromTheBalanceAndListsIt() throws Exception {
		Store.User user = newUser("13900000008", "secret8");
		user.profile.put("userScore", 500.0);
		WithdrawalsActivity form = withdrawForm(user, "3");
		assertEquals("500.00", shown(form, R.id.account_balance));
		// Submitting asks for confirmation first; OK sends the request and opens the withdrawal
		// list.
		click(form, R.id.submit_btn);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
		WithdrawalsListActivity list = open(nextStarted(form));
		// 500 − 300 = 200, on the server and in UserInfo alike.
		assertEquals(200.0, balance(user), 0);
		assertEquals(200.0, UserInfo.getIntegral(), 0);
		ZrcListView records = (ZrcListView) list.findViewById(R.id.withdrwals_list);
		ListAdapter rows = rows(records);
		waitFor(() -> rows.getCount() == 1);
		View row = rows.getView(0, null, records);
		// The one record lists the 300 withdrawn, still in the applying state.
		assertEquals("300", ((TextView) row.findViewById(R.id.withdrawals_price)).getText().toString());
		assertEquals(text(R.string.apply_ing), ((TextView) row.findViewById(R.id.withdrawals_status)).getText().toString());
	}

	@Test
	public void withdrawalOverTheBalanceOrNotInHundredsIsRefused() throws Exception {
		Store.User user = newUser("13900000009", "secret9");
		user.profile.put("userScore", 500.0);
		WithdrawalsActivity form = withdrawForm(user, "6");
		// "6" means 600, which is more than the 500 balance, so it is refused before any dialog.
		assertEquals("余额不足", clickForToast(form, R.id.submit_btn));
		type(form, R.id.withdrawals_price, "1.5");
		// A fractional number of hundreds is refused as a bad amount.
		assertEquals("输入的金额有误！", clickForToast(form, R.id.submit_btn));
		// The server balance is lowered after login, so the screen's own check still passes
		// against the 500 it loaded.
		user.profile.put("userScore", 100.0); // spent elsewhere since this login
		type(form, R.id.withdrawals_price, "3");
		click(form, R.id.submit_btn);
		ShadowToast.reset();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
		// The server refuses after confirmation with the same message, and the balance stays at
		// 100.
		assertEquals("余额不足", toast());
		assertEquals(100.0, balance(user), 0);
	}

	private OpenServiceActivity serviceScreen(Store.User user) throws Exception {
		// The service screen is reached from the "me" tab through settings.
		return next(next(me(user), R.id.settings), R.id.account_service_btn);
	}

	@Test
	public void openTheServiceStaysUnpaid() throws Exception {
		Store.User user = newUser("13900000010", "secret10");
		OpenServiceActivity service = serviceScreen(user);
		// userState 0 shows the no-service status.
		assertEquals(text(R.string.no_spen_service), shown(service, R.id.account_status_tv));
		((RadioButton) service.findViewById(R.id.open_service_680)).setChecked(true);
		OrderActivity order = next(service, R.id.open_680);
		assertEquals("998", shown(order, R.id.product_price_tv));
		// Submitting before choosing a payment method gives the choose-method prompt.
		assertEquals(text(R.string.choose_pay_methed_error_prompt), clickForToast(order, R.id.submit));
		click(order, R.id.methods_wxpay);
		click(order, R.id.submit);
		assertEquals("支付失败", openForToast(order));
		// The failed payment leaves the service state 0 on the server and in UserInfo.
		assertEquals(0, user.profile.get("userState"));
		assertEquals(0, UserInfo.getServiceState());
	}

	@Test
	public void theServiceStateTheServerHoldsDecidesTheOffer() throws Exception {
		Store.User user = newUser("13900000011", "secret11");
		user.profile.put("userState", 2); // expired: set here, by the test
		OpenServiceActivity service = serviceScreen(user);
		// userState 2 shows the expired status, and the same button turns into the renewal offer
		// at 500.
		assertEquals(text(R.string.service_status_1), shown(service, R.id.account_status_tv));
		assertEquals(text(R.string.open_300_prompt), shown(service, R.id.open_680));
		OrderActivity renew = next(service, R.id.open_680);
		assertEquals("500", shown(renew, R.id.product_price_tv));
	}

	@Test
	public void olderPointsScreenSignsInAndSellsPointPacks() throws Exception {
		Store.User user = newUser("13900000012", "secret12");
		loginToHome(user);
		IntegralManageActivity old = start(IntegralManageActivity.class, null); // nothing in the app opens it
		// This older screen's sign-in toast carries no points suffix, yet it still awards 5 points
		// and shows the calendar.
		assertEquals(text(R.string.attendance_success), clickForToast(old, R.id.daily_attendance_btn));
		waitFor(() -> popup() instanceof SignDatePopup && popup().isShowing());
		assertEquals(5, points(user));
		// The 300-point pack is sold through the same order screen, at 90.
		OrderActivity order = next(old, R.id.integral_300);
		assertEquals("90", shown(order, R.id.product_price_tv));
	}
}
