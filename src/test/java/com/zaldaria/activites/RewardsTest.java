/*
 * Robolectric tests drive the app's reward, task-market, claimed-task and tender screens through
 * their views. They seed the shared server through RewardsApi and ClientsApi, then check both the
 * screens and that store. Each test logs a fresh user in and walks from the home activity through
 * started intents, building each one with open(nextStarted(...)), and it uses waitFor wherever a
 * screen loads asynchronously. Private helpers find market pages, count and click list rows past
 * their headers, and read the latest dialog and popup. Balances live in each user's profile under
 * "userScore" and are compared with the integral cached by UserInfo.
 */
package com.zaldaria.activites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zaldaria.AppTestBase;
import com.zaldaria.R;
import com.zaldaria.fragments.BordersListFragment;
import com.zaldaria.fragments.MarketSearchFragment;
import com.zaldaria.model.Product;
import com.zaldaria.widgets.BorderGetSuccessDialog;
import com.zaldaria.fragments.RewardListFragment;
import com.zaldaria.model.UserInfo;
import com.zaldaria.stub.ClientsApi;
import com.zaldaria.stub.RewardsApi;
import com.zaldaria.stub.Store;

import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/** Rewards for leads, product-sale tasks and their clients, tenders. */
public class RewardsTest extends AppTestBase {

	/** The market tab's page (0 tasks, 1 rewards, 2 leads) of the given fragment class. */
	@SuppressWarnings("unchecked")
	private static <T extends Fragment> T marketPage(HomeActivity home, int radio, Class<T> type) {
		// The business tab must be shown first so that the container holds the tabbed fragment
		// whose radio buttons switch the market page.
		tab(home, R.id.tab_business);
		Fragment tabs = home.getSupportFragmentManager().findFragmentById(R.id.container);
		((RadioButton) tabs.getView().findViewById(radio)).setChecked(true);
		// Checking the radio only queues a fragment change; idling runs it so the child fragment
		// manager holds the page before the search below.
		idle();
		for (Fragment f : tabs.getChildFragmentManager().getFragments()) {
			if (type.isInstance(f)) return (T) f;
		}
		// No child of the tab fragment matched the class, so the test fails here instead of
		// getting null.
		throw new AssertionError("no " + type.getSimpleName());
	}

	/**
	 * Filter panels, the "+" menu, share targets and choosers all come back through here, so it
	 * must be read right after the click that shows the popup.
	 */
	private static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/**
	 * Toasts are cleared before the confirm click, so lastToast() afterwards can only be one
	 * raised by confirming, not a leftover from an earlier step.
	 */
	private static void ok() {
		ShadowToast.reset();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
	}

	private static String dialogText(int id) {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
	}

	private static String tv(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * The row view is built fresh from the adapter with no convert view, and its position also
	 * serves as the id; this position includes headers, so callers holding item indices go through
	 * clickRow.
	 */
	private static void item(ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** The "me" tab's button, clicked; the screen it opens. */
	private static <T extends Activity> T fromMeTab(HomeActivity home, int button) throws Exception {
		// The friends tab hosts the "me" panel whose buttons open the personal screens.
		tab(home, R.id.tab_friends);
		home.findViewById(button).performClick();
		return open(nextStarted(home));
	}

	private static void clickRow(ListView list, int item) {
		// Adapter positions count header views, so with one search header, item 0 is position 1.
		item(list, list.getHeaderViewsCount() + item);
	}

	private static int rows(ListView list) {
		// A list with no adapter yet counts as empty, so waitFor can poll before the first load;
		// for example, one header, one footer and 4 adapter entries give 2 rows.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private static String rowText(ListView list, int item, int id) {
		int position = list.getHeaderViewsCount() + item;
		// getView with a null convert view builds a detached row, so its text can be read even
		// when the row is not laid out.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	@Test
	public void rewardMarketSearchAndFilterThenProvideALead() throws Exception {
		// The first user owns the seeded rewards; the second searches the market and provides the
		// lead.
		Store.User boss = newUser("13800000011", "secret1"), me = newUser("13800000012", "secret1");
		RewardsApi data = RewardsApi.of(server);
		// Two rewards carry flag 1 and one carries flag 0; the waits below show the market
		// counting one reward in the user's area and two for the whole country, never three.
		data.addReward(boss, "找考勤机客户", "需要两百人以上的企业", 0, 2, 1, 50, "2030-01-01", 1);
		data.addReward(boss, "找净水器客户", "上海的写字楼", 2, 4, 9, 30, "2030-01-01", 1);
		data.addReward(boss, "找审核中的客户", "还在审核", 0, 2, 1, 30, "2030-01-01", 0);
		HomeActivity home = loginToHome(me);
		MarketSearchFragment market = marketPage(home, R.id.title_radio_2, MarketSearchFragment.class);
		final ListView list = (ListView) market.getView().findViewById(R.id.business_and_reward_list);
		waitFor(() -> rows(list) == 1); // the user's own area at first
		assertEquals("找考勤机客户", rowText(list, 0, R.id.business_reward_name));

		click(home, R.id.market_right); // the filter panel: the whole country
		market.getView().findViewById(R.id.area_screen_panel).performClick();
		// The panel's head entry selects the whole country before the filter is confirmed.
		popup().getContentView().findViewById(R.id.filter_head).performClick();
		market.getView().findViewById(R.id.my_filter_ok).performClick();
		waitFor(() -> rows(list) == 2);
		assertEquals(text(R.string.all_country), tv(home, R.id.market_right));
		EditText search = (EditText) list.findViewById(R.id.list_search_et);
		search.setText("净水");
		// Search runs from the keyboard action rather than a button, so the editor action is fired
		// directly.
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitFor(() -> rows(list) == 1 && rowText(list, 0, R.id.business_reward_name).equals("找净水器客户"));

		clickRow(list, 0);
		RewardDetailsActivity details = open(nextStarted(home));
		// The area text fills in asynchronously; waiting on it means the details loaded before the
		// lead screen is opened.
		waitFor(() -> tv(details, R.id.details_reward_area).equals("上海-浦东新区"));
		click(details, R.id.details_right_btn);
		ProvideBusinessActivity provide = open(nextStarted(details));
		type(provide, R.id.input_desc_et, "浦东一家写字楼在换净水设备");
		// A lead with a description but no amount is refused with a toast.
		assertEquals(text(R.string.please_input_money), clickForToast(provide, R.id.head_btn_1));
		type(provide, R.id.input_provide_money_et, "50000");
		type(provide, R.id.input_provide_client_name_et, "陈总");
		type(provide, R.id.input_provide_client_tel_et, "13911112222");
		click(provide, R.id.head_btn_1);
		// Submitting only opens a confirm dialog; confirming it sends the lead.
		ok();
		waitFor(provide::isFinishing);
		assertEquals(text(R.string.business_provide_success), lastToast());
		// Rewards are kept in insertion order, so index 1 is the second seeded reward, and its
		// first provision must hold the client name and the providing user.
		RewardsApi.Provision got = data.rewards.get(1).gets.get(0);
		assertEquals("陈总", got.clientName);
		assertEquals(me, got.user);
	}

	/** From the "me" tab to my leads and rewards (BusinessManageActivity), its "+" menu's reward entry. */
	private ReleaseRewardActivity releaseReward(HomeActivity home) throws Exception {
		BusinessManageActivity manage = fromMeTab(home, R.id.my_business_panel_btn);
		// The header's right button opens the "+" popup whose reward entry starts the publish
		// screen.
		click(manage, R.id.head_btn_1);
		popup().getContentView().findViewById(R.id.add_reward).performClick();
		return open(nextStarted(manage));
	}

	/**
	 * Choice popups share one list id, so industries and other choices are picked by plain adapter
	 * position.
	 */
	private static void pick(int position) {
		item((ListView) popup().getContentView().findViewById(R.id.choose_item_list), position);
	}

	@Test
	public void publishARewardForItsTotalFromTheBalance() throws Exception {
		Store.User me = newUser("13800000021", "secret1");
		// A balance of 100 covers the reward's total, not just its amount.
		me.profile.put("userScore", 100.0);
		ReleaseRewardActivity release = releaseReward(loginToHome(me));
		assertEquals("北京", tv(release, R.id.choose_province_et));
		// Required fields are refused one at a time in order: title, then industry, then expiry
		// date.
		assertEquals(text(R.string.input_reward_title), clickForToast(release, R.id.head_btn_1));
		type(release, R.id.input_reward_title_et, "找考勤机客户");
		type(release, R.id.input_desc_et, "两百人以上的企业");
		assertEquals(text(R.string.choose_business_industry), clickForToast(release, R.id.head_btn_1));
		click(release, R.id.choose_reward_industry_et);
		pick(0);
		type(release, R.id.input_get_integral_et, "50");
		// The total is the amount plus a fifth: 50 x 1.2 = 60.
		assertEquals(text(R.string.total) + "60" + text(R.string.company_4),
				tv(release, R.id.input_get_integral_true_et));
		assertEquals(text(R.string.please_choose_reward_overdate), clickForToast(release, R.id.head_btn_1));
		click(release, R.id.choose_over_date_et);
		// Confirming the date dialog keeps its preset date, which is read back so the stored
		// reward can be compared with it.
		ok();
		String overDate = tv(release, R.id.choose_over_date_et);
		assertEquals(text(R.string.release_reward_success), clickForToast(release, R.id.head_btn_1));
		assertTrue(release.isFinishing());
		RewardsApi.Reward r = RewardsApi.of(server).rewards.get(0);
		// A newly published reward is stored with flag 1, and the industry picked at position 0 is
		// stored as calling 1.
		assertEquals("找考勤机客户 0 2 1 50 1 " + overDate, r.name + " " + r.province + " " + r.city + " " + r.calling + " " + r.money
				+ " " + r.flag + " " + r.overDate);
		// 100 - 60 leaves 40, both on the server and in the cached integral.
		assertEquals(40.0, (Double) me.profile.get("userScore"), 0.001);
		assertEquals(40.0, UserInfo.getIntegral(), 0.001);
	}

	@Test
	public void aShortBalanceLeadsToRecharge() throws Exception {
		Store.User me = newUser("13800000022", "secret1");
		// 55 covers an amount of 50 but not its total of 60.
		me.profile.put("userScore", 55.0);
		ReleaseRewardActivity release = releaseReward(loginToHome(me));
		type(release, R.id.input_reward_title_et, "找净水器客户");
		type(release, R.id.input_desc_et, "写字楼");
		click(release, R.id.choose_reward_industry_et);
		pick(8);
		click(release, R.id.choose_over_date_et);
		ok();
		type(release, R.id.input_get_integral_et, "60"); // more than the balance: the app stops it
		click(release, R.id.head_btn_1);
		// The app's own check shows a dialog and sends nothing; dismissing it makes the next
		// dialog looked up the server's answer.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().dismiss();
		type(release, R.id.input_get_integral_et, "50"); // within the balance, but its total 60 is not: the server says so
		click(release, R.id.head_btn_1);
		// The server's refusal arrives asynchronously, hence the wait.
		waitFor(() -> ShadowDialog.getLatestDialog().isShowing());
		assertEquals(text(R.string.integral_not_enough), dialogText(R.id.dialog_message));
		ok();
		// Confirming the refusal leads to the recharge screen, and neither the balance nor the
		// stored rewards change.
		assertEquals(RechangeActivity.class.getName(), nextStarted(release).getComponent().getClassName());
		assertEquals(55.0, (Double) me.profile.get("userScore"), 0.001);
		assertEquals(0, RewardsApi.of(server).rewards.size());
	}

	/**
	 * Opens my leads and rewards, switches to the reward tab and returns its list once it shows
	 * the expected number of rows.
	 */
	private ListView myRewards(HomeActivity home, int count) throws Exception {
		BusinessManageActivity manage = fromMeTab(home, R.id.my_business_panel_btn);
		click(manage, R.id.my_reward_tab);
		// Idling attaches the tab's fragment before the fragments are searched.
		idle();
		for (Fragment f : manage.getSupportFragmentManager().getFragments()) {
			if (f instanceof RewardListFragment) {
				final ListView list = (ListView) f.getView().findViewById(R.id.business_and_reward_list);
				waitFor(() -> rows(list) == count);
				return list;
			}
		}
		// The reward tab attached no RewardListFragment, so the test fails.
		throw new AssertionError("no RewardListFragment");
	}

	@Test
	public void myRewardsItsProvidersAndPayingOne() throws Exception {
		Store.User me = newUser("13800000031", "secret1"), seller = newUser("13800000032", "secret1");
		RewardsApi data = RewardsApi.of(server);
		// Only the approved reward gets a provision; the other stays under review with flag 0.
		RewardsApi.Reward open = data.addReward(me, "找考勤机客户", "两百人以上", 0, 2, 1, 30, "2030-01-01", 1);
		data.addReward(me, "找净水器客户", "写字楼", 0, 2, 9, 50, "2030-01-01", 0);
		data.addProvision(open, seller, "朝阳一家物流公司要换考勤", "80000", "刘经理", "13911113333");
		HomeActivity home = loginToHome(me);
		ListView list = myRewards(home, 2);
		// Rows run newest first, so row 0 is the flag-0 reward under review and row 1 is the
		// approved one.
		assertEquals(text(R.string.vaildating), rowText(list, 0, R.id.business_reward_status));
		assertEquals(text(R.string.vaildated), rowText(list, 1, R.id.business_reward_status));
		clickRow(list, 1);
		MyRewardDetailsActivity details = open(nextStarted(home));
		final ListView providers = (ListView) details.findViewById(R.id.reward_details_list);
		waitFor(() -> rows(providers) == 1);
		assertEquals(View.GONE, details.findViewById(R.id.details_share_btn).getVisibility()); // approved: not to edit
		assertEquals("朝阳一家物流公司要换考勤", rowText(providers, 0, R.id.provider_business_name));
		clickRow(providers, 0);
		PBusinessDateilsActivity provider = open(nextStarted(details));
		assertEquals("13911113333", tv(provider, R.id.provide_client_tel));
		// Payment also goes through a confirm dialog.
		click(provider, R.id.pay_btn);
		ok();
		waitFor(() -> text(R.string.pay_success).equals(lastToast()));
		assertEquals(text(R.string.paied), tv(provider, R.id.pay_btn));
		assertTrue(open.gets.get(0).paid);
		// The provider is credited the reward's 30 and the provision is marked paid.
		assertEquals(30.0, (Double) seller.profile.get("userScore"), 0.001);
	}

	/** From my rewards, opens the row's details (this reward) and its edit button. */
	private static ReleaseRewardActivity editReward(HomeActivity home, ListView list, int row, String name)
			throws Exception {
		clickRow(list, row);
		MyRewardDetailsActivity details = open(nextStarted(home));
		// The wait on the name makes sure the intended reward's details loaded before edit is
		// clicked.
		waitFor(() -> tv(details, R.id.details_reward_name).equals(name));
		click(details, R.id.details_share_btn); // edit
		return open(nextStarted(details));
	}

	@Test
	public void editARejectedRewardAndDeleteOneUnderReview() throws Exception {
		Store.User me = newUser("13800000041", "secret1");
		// 70 covers the edited total of 40 x 1.2 = 48.
		me.profile.put("userScore", 70.0);
		RewardsApi data = RewardsApi.of(server);
		// Flag 2 is shown as rejected in the status check below.
		RewardsApi.Reward rejected = data.addReward(me, "找考勤机客户", "两百人以上", 0, 2, 1, 30, "2030-01-01", 2);
		data.addReward(me, "找净水器客户", "写字楼", 0, 2, 9, 50, "2030-01-01", 0);
		HomeActivity home = loginToHome(me);
		ListView list = myRewards(home, 2);
		assertEquals(text(R.string.vaildateno), rowText(list, 1, R.id.business_reward_status));
		ReleaseRewardActivity edit = editReward(home, list, 1, "找考勤机客户");
		// The edit form is prefilled from the stored reward, down to its city.
		assertEquals("朝阳区", tv(edit, R.id.choose_citye_et));
		type(edit, R.id.input_get_integral_et, "40");
		click(edit, R.id.head_btn_1);
		ok();
		waitFor(edit::isFinishing);
		assertEquals(text(R.string.edit_reward_success), lastToast());
		// Saving updates the same stored reward, with the new amount and flag 1.
		assertEquals(40 + " " + 1, rejected.money + " " + rejected.flag);
		assertEquals(22.0, (Double) me.profile.get("userScore"), 0.001); // 70 - 40 x 1.2

		// After the edit, row 0 is the reward still under review.
		clickRow(list, 0);
		MyRewardDetailsActivity second = open(nextStarted(home));
		waitFor(() -> tv(second, R.id.details_reward_name).equals("找净水器客户"));
		click(second, R.id.details_right_btn); // delete
		ok();
		waitFor(second::isFinishing);
		assertEquals(text(R.string.delete_success), lastToast());
		assertEquals(1, data.rewards.size());
		assertEquals(82.0, (Double) me.profile.get("userScore"), 0.001); // under review, no one provided: 50 x 1.2 back
		assertEquals(82.0, UserInfo.getIntegral(), 0.001);
	}

	@Test
	public void aCancelledEditConfirmSendsWhatTheFormHoldsWhenSavedAgain() throws Exception {
		Store.User me = newUser("13800000042", "secret1");
		me.profile.put("userScore", 70.0);
		RewardsApi.Reward rejected = RewardsApi.of(server).addReward(me, "找考勤机客户", "两百人以上", 0, 2, 1, 30,
				"2030-01-01", 2);
		HomeActivity home = loginToHome(me);
		ReleaseRewardActivity edit = editReward(home, myRewards(home, 1), 0, "找考勤机客户");
		type(edit, R.id.input_get_integral_et, "40");
		// The first save opens the confirm dialog; cancelling it sends nothing and leaves the form
		// open.
		click(edit, R.id.head_btn_1);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancel).performClick();
		// The second save must send what the form holds now, 35, not the 40 it held when the first
		// dialog opened.
		type(edit, R.id.input_get_integral_et, "35");
		click(edit, R.id.head_btn_1);
		ok();
		waitFor(edit::isFinishing);
		assertEquals(35, rejected.money);
	}

	private static void clickBanner(View banner) {
		// The banner's first child is its pager.
		ViewPager pager = (ViewPager) ((ViewGroup) banner).getChildAt(0);
		// Idling lets the pager create its pages before page 0 is clicked.
		idle();
		pager.getChildAt(0).performClick();
	}

	@Test
	public void taskMarketWithItsBannerAndAreaFilter() throws Exception {
		// The four tasks and two banner pages come from the server's own data; nothing is seeded
		// here.
		HomeActivity home = loginToHome(newUser("13800000051", "secret1"));
		BordersListFragment tasks = marketPage(home, R.id.title_radio_1, BordersListFragment.class);
		final ListView list = (ListView) tasks.getView().findViewById(R.id.business_order_list);
		waitFor(() -> rows(list) == 4);
		View banner = list.findViewById(R.id.main_top_view_pager);
		assertEquals(2, ((ViewPager) ((ViewGroup) banner).getChildAt(0)).getAdapter().getCount());
		clickBanner(banner);
		// The first banner page opens task 1.
		assertEquals("1", nextStarted(home).getStringExtra("Business_Orders_ID"));

		click(home, R.id.market_right); // Shanghai, Pudong: its task and the one for the whole country
		tasks.getView().findViewById(R.id.area_screen_panel).performClick();
		View area = popup().getContentView();
		// The province and city positions select the area named in the comment above, and the
		// label check below confirms it.
		item((ListView) area.findViewById(R.id.choose_province_list), 2);
		item((ListView) area.findViewById(R.id.choose_city_list), 4);
		tasks.getView().findViewById(R.id.my_filter_ok).performClick();
		// The second row's description is checked too, since a count of 2 alone could still match
		// an older list.
		waitFor(() -> rows(list) == 2 && rowText(list, 1, R.id.item_business_order_desc).equals("商用净水器 佣金高"));
		assertEquals("浦东新区", tv(home, R.id.market_right));
		click(home, R.id.market_right); // and catering: that task alone
		tasks.getView().findViewById(R.id.calling_screen_panel).performClick();
		// The industry choice narrows the area filter further.
		pick(9);
		tasks.getView().findViewById(R.id.my_filter_ok).performClick();
		waitFor(() -> rows(list) == 1);
		clickRow(list, 0);
		assertEquals("3", nextStarted(home).getStringExtra("Business_Orders_ID"));
	}

	/**
	 * Opens the task market, then the given row's details, and waits until the activity's order is
	 * loaded so callers can read it at once.
	 */
	private BusinessOrderDetailsActivity taskPage(HomeActivity home, int row) throws Exception {
		BordersListFragment tasks = marketPage(home, R.id.title_radio_1, BordersListFragment.class);
		final ListView list = (ListView) tasks.getView().findViewById(R.id.business_order_list);
		waitFor(() -> rows(list) == 4);
		clickRow(list, row);
		BusinessOrderDetailsActivity task = open(nextStarted(home));
		waitFor(() -> task.order != null);
		return task;
	}

	/** Shares the task to WeChat from its red packet; the stand-in answers "sent". */
	private void shareForRedPacket(BusinessOrderDetailsActivity task) throws Exception {
		// Sharing starts an activity; opening it and idling lets the result reach the red packet
		// dialog, which updates its share count.
		ShadowDialog.getLatestDialog().findViewById(R.id.red_packets_share_to_wxchat).performClick();
		open(nextStarted(task));
		idle();
	}

	@Test
	public void aTasksPageClaimRedPacketSharePhotosProduct() throws Exception {
		Store.User me = newUser("13800000052", "secret1");
		// Row 2 of the four tasks is the one whose claim is stored under id "3".
		BusinessOrderDetailsActivity task = taskPage(loginToHome(me), 2);
		assertEquals("商用净水器", tv(task, R.id.business_order_detail_title));
		click(task, R.id.details_right_btn); // claim
		ok();
		// The claim succeeded once the confirm dialog is replaced by a BorderGetSuccessDialog.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof BorderGetSuccessDialog);
		assertEquals(me, RewardsApi.of(server).claim("3", me).user);
		// Claiming also raises the claimed-task count cached in UserInfo.
		assertEquals(1, UserInfo.getBorderCount());
		ShadowDialog.getLatestDialog().dismiss();

		click(task, R.id.predpackets_btn); // a packet of 2 yuan for 2 shares
		// The packet dialog shows shares done out of shares needed, starting at (0/2).
		assertEquals(text(R.string.red_packets_foot_text) + "(0/2)", dialogText(R.id.red_packets_ing));
		shareForRedPacket(task);
		waitFor(() -> dialogText(R.id.red_packets_ing).endsWith("(1/2)"));
		shareForRedPacket(task);
		waitFor(() -> dialogText(R.id.red_packets_ing).equals(text(R.string.red_packets_get_succ)));
		// Two shares complete the packet and credit 2 to the balance.
		assertEquals(2.0, (Double) me.profile.get("userScore"), 0.001);
		ShadowDialog.getLatestDialog().dismiss();

		click(task, R.id.details_share_btn); // to QQ
		ShadowToast.reset();
		// Toasts are reset just before the share target is clicked, so the success toast checked
		// comes from this share.
		popup().getContentView().findViewById(R.id.share_qq_btn).performClick();
		assertEquals("分享成功", lastToast());

		clickBanner(task.findViewById(R.id.top_view_pager)); // its photos
		assertTrue(open(nextStarted(task)) instanceof PhotoAlbumActivity);
		click(task, R.id.business_order_detail_product_btn); // its product page
		Intent web = nextStarted(task);
		// The product reaches the web page as a serializable extra carrying its website.
		assertEquals("http://www.example.com/js", ((Product) web.getSerializableExtra("Business_Order")).website);
		open(web);
	}

	/** The list's row of the adapter item, as shown (rows that listen for clicks themselves). */
	private static View row(ListView list, int item) {
		int position = list.getHeaderViewsCount() + item;
		idle();
		// Child indices cover only visible rows, so the position is shifted by the first visible
		// one; rows with their own listeners react only on the attached view.
		View shown = list.getChildAt(position - list.getFirstVisiblePosition());
		// A row not laid out yet is built detached from the adapter instead.
		return shown != null ? shown : list.getAdapter().getView(position, null, list);
	}

	private static void menu(int entry) {
		// The option dialog lays its entries out as children of one group: in the long-press menu
		// 0 deletes, and in the report menu 0 is a new client and 1 is an existing one.
		ViewGroup entries = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.choose_phone_number);
		entries.getChildAt(entry).performClick();
	}

	@Test
	public void myClaimedTasksDeleteOneReportClientsForAnother() throws Exception {
		Store.User me = newUser("13800000061", "secret1");
		RewardsApi data = RewardsApi.of(server);
		// Two claims, on tasks 1 and 3, and one existing client.
		data.addClaim(data.task("1"), me);
		data.addClaim(data.task("3"), me);
		Map<String, Object> mine = ClientsApi.of(server).addClient(me, "华联超市", "周经理", "13700000001", 1);
		HomeActivity home = loginToHome(me);
		BusinessOrdersActivity orders = fromMeTab(home, R.id.my_borders_count);
		final ListView list = (ListView) orders.findViewById(R.id.business_and_reward_list);
		waitFor(() -> rows(list) == 2);
		// Row 1 is the claim on task 1, which is the one deleted below.
		assertEquals("智能考勤机", rowText(list, 1, R.id.business_orders_name));
		row(list, 1).performLongClick(); // delete
		menu(0);
		waitFor(() -> rows(list) == 1);
		assertEquals(null, data.claim("1", me));

		row(list, 0).performClick();
		MyBusinessOrderDetailsActivity task = open(nextStarted(orders));
		final ListView clients = (ListView) task.findViewById(R.id.public_mu_borders_client_list);
		// The empty-result view shows the claim has no clients yet.
		waitFor(() -> task.findViewById(R.id.no_has_list_result).getVisibility() == View.VISIBLE);
		click(task, R.id.details_share_btn);
		menu(0); // a new client
		EditOrderClientActivity edit = open(nextStarted(task));
		type(edit, R.id.input_contact_et, "吴店长");
		// A contact name alone is refused; the phone is required.
		assertEquals(text(R.string.please_input_client_phone), clickForToast(edit, R.id.head_btn_1));
		type(edit, R.id.input_contact_phone_et, "13700000002");
		type(edit, R.id.input_client_address_et, "浦东新区世纪大道1号");
		assertEquals(text(R.string.create_client_success), clickForToast(edit, R.id.head_btn_1));
		assertTrue(edit.isFinishing());
		// The client created here is appended after the existing one in the user's client list.
		Map<String, Object> added = ClientsApi.of(server).clients(me).get(1);
		assertEquals("吴店长 浦东新区世纪大道1号", added.get("clientLinkMan") + " " + added.get("clientsAddress"));

		click(task, R.id.details_share_btn);
		menu(1); // one of mine
		final ListView choose = (ListView) popup().getContentView().findViewById(R.id.choose_client_list);
		// The chooser lists both clients; row 1 is the client added first.
		waitFor(() -> rows(choose) == 2);
		row(choose, 1).performClick();
		ok();
		// The client created from this task is already on the claim, so reporting the other makes
		// two; the list shows it first while the claim stores it second.
		waitFor(() -> rows(clients) == 2);
		assertEquals(text(R.string.choose_borders_client_success), lastToast());
		assertEquals("华联超市", rowText(clients, 0, R.id.business_orders_name));
		assertEquals(mine.get("ucId"), data.claim("3", me).clients.get(1).get("ucId"));
		clickRow(clients, 0);
		// A client row opens that client's details.
		assertEquals(ClientManageDetailsActivity.class.getName(), nextStarted(task).getComponent().getClassName());
	}

	@Test
	public void aTendersDetailForThePaidServiceOnly() throws Exception {
		Store.User me = newUser("13800000071", "secret1");
		loginToHome(me);
		// The same intent is reused for both starts.
		Intent intent = new Intent().putExtra("Tenders_ID", "T1001");
		ShadowToast.reset();
		start(TendersDetailsActivity.class, intent); // unpaid
		// Without paid service the screen only shows a toast.
		waitFor(() -> text(R.string.no_open_filter_day).equals(lastToast()));
		// userState 1 in the profile counts as paid, so the second start loads the tender.
		me.profile.put("userState", 1);
		TendersDetailsActivity tender = start(TendersDetailsActivity.class, intent);
		waitFor(() -> tv(tender, R.id.tenders_title).equals("朝阳区政务大厅智能考勤设备采购"));
		assertEquals("北京-朝阳区", tv(tender, R.id.tenders_area));
		assertEquals("2024-05-20", tv(tender, R.id.tenders_date));
	}

	/**
	 * Clicks the provider's row and confirms payment, returning the page so callers can check what
	 * it starts.
	 */
	private PBusinessDateilsActivity pay(MyRewardDetailsActivity details, int provider) throws Exception {
		clickRow((ListView) details.findViewById(R.id.reward_details_list), provider);
		PBusinessDateilsActivity page = open(nextStarted(details));
		click(page, R.id.pay_btn);
		ok();
		return page;
	}

	@Test
	public void onceSomeoneProvidedPayingTakesTheBalanceAndDeletingRefundsNothing() throws Exception {
		Store.User me = newUser("13800000081", "secret1"), a = newUser("13800000082", "secret1"), b = newUser("13800000083", "secret1");
		// 10 is less than the reward's 30.
		me.profile.put("userScore", 10.0);
		RewardsApi data = RewardsApi.of(server);
		RewardsApi.Reward reward = data.addReward(me, "找考勤机客户", "两百人以上", 0, 2, 1, 30, "2030-01-01", 1);
		data.addProvision(reward, a, "物流公司", "80000", "刘经理", "13911113333");
		data.addProvision(reward, b, "快递网点", "50000", "钱经理", "13911114444");
		HomeActivity home = loginToHome(me);
		clickRow(myRewards(home, 1), 0);
		MyRewardDetailsActivity details = open(nextStarted(home));
		waitFor(() -> rows((ListView) details.findViewById(R.id.reward_details_list)) == 2);
		pay(details, 0); // the amount held for the reward pays the first
		waitFor(() -> text(R.string.pay_success).equals(lastToast()));
		// The first payer gets 30 while the owner keeps 10, since the amount held for the reward
		// paid it.
		assertEquals("30.0 10.0", a.profile.get("userScore") + " " + me.profile.get("userScore"));
		PBusinessDateilsActivity second = pay(details, 1); // then the balance, which is short
		waitFor(() -> ShadowDialog.getLatestDialog().isShowing() && dialogText(R.id.dialog_title).equals(text(R.string.integral_not_enough_title)));
		ok();
		assertEquals(RechangeActivity.class.getName(), nextStarted(second).getComponent().getClassName());
		// The second provider is not paid.
		assertEquals(0.0, (Double) b.profile.get("userScore"), 0.001);

		click(details, R.id.details_right_btn); // delete: someone provided, nothing comes back
		ok();
		waitFor(details::isFinishing);
		// Deleting after a provision refunds nothing, so the balance stays 10.
		assertEquals(10.0, (Double) me.profile.get("userScore"), 0.001);
		assertEquals(10.0, UserInfo.getIntegral(), 0.001);
	}

	@Test
	public void aFullTaskAndAClientReportedTwiceAreRefused() throws Exception {
		Store.User me = newUser("13800000091", "secret1");
		RewardsApi data = RewardsApi.of(server);
		// Task 2 accepts one claimer, and another user already holds that place.
		data.task("2").limit = 1;
		data.addClaim(data.task("2"), newUser("13800000092", "secret1"));
		RewardsApi.Claim claim = data.addClaim(data.task("3"), me);
		// Task 3's claim already has the first client reported; the second client stays
		// unreported.
		RewardsApi.report(claim, ClientsApi.of(server).addClient(me, "华联超市", "周经理", "13700000001", 1));
		ClientsApi.of(server).addClient(me, "新华百货", "郑经理", "13700000003", 1);
		HomeActivity home = loginToHome(me);
		// Row 1 is the full task 2.
		BusinessOrderDetailsActivity full = taskPage(home, 1);
		click(full, R.id.details_right_btn);
		ok();
		// The claim is refused with this toast and nothing is stored for the user.
		waitFor(() -> text(R.string.border_choose_client_error_3).equals(lastToast()));
		assertEquals(null, data.claim("2", me));

		BusinessOrdersActivity orders = fromMeTab(home, R.id.my_borders_count);
		final ListView list = (ListView) orders.findViewById(R.id.business_and_reward_list);
		waitFor(() -> rows(list) == 1);
		row(list, 0).performClick();
		MyBusinessOrderDetailsActivity task = open(nextStarted(orders));
		click(task, R.id.details_share_btn);
		menu(1);
		final ListView choose = (ListView) popup().getContentView().findViewById(R.id.choose_client_list);
		waitFor(() -> rows(choose) == 2);
		String[] toasts = new String[2];
		for (int i = 1; i >= 0; i--) { // the reported one, then the other
			row(choose, i).performClick();
			ShadowToast.reset();
			ok();
			// Each confirm waits for its own toast, since the reset above cleared the previous
			// one.
			waitFor(() -> lastToast() != null);
			toasts[i] = lastToast();
		}
		assertEquals(text(R.string.border_choose_client_error_2), toasts[1]);
		assertEquals(text(R.string.choose_borders_client_success), toasts[0]);
		// Only the unreported client was added, so the claim holds two.
		assertEquals(2, claim.clients.size());
		assertEquals(1, UserInfo.getBorderCount()); // a client reported is no task claimed
		// The business count stays at 1 after reporting.
		assertEquals(1, UserInfo.getBusinessCount());
	}
}
