/*
 * Robolectric tests for Home and what hangs off it: the four tabs and add menu, the market pages,
 * start-up with a stored key, settings with logout and exit, the unread badge, the message centre
 * and its assistant lists, sales news and articles, push notifications, the app update, feedback
 * and the "me" tab. Tests seed HomeApi, RewardsApi and the store behind the stub server, drive the
 * screens, and poll with waitFor because replies arrive on other threads. Code that changes or
 * reads the store's lists while the server may be answering holds the store's monitor. Chats and
 * pushes reach the app as broadcasts built here, and notifications are read back by id from the
 * shadow NotificationManager.
 */
package com.zaldaria.activites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.zaldaria.AppTestBase;
import com.zaldaria.R;
import com.zaldaria.activites.web.SktNewsActivity;
import com.zaldaria.activites.web.WebViewActivity;
import com.zaldaria.application.SoukeApplication;
import com.zaldaria.downloads.DownloadService;
import com.zaldaria.fragments.BordersListFragment;
import com.zaldaria.fragments.MarketSearchFragment;
import com.zaldaria.fragments.MarketTabsFragment;
import com.zaldaria.fragments.NewsListFragment;
import com.zaldaria.fragments.TitleTabsFragment;
import com.zaldaria.fragments.UserFragment;
import com.zaldaria.im.ChatDao;
import com.zaldaria.model.News;
import com.zaldaria.model.SellInfo;
import com.zaldaria.model.UserInfo;
import com.zaldaria.stub.HomeApi;
import com.zaldaria.stub.RewardsApi;
import com.zaldaria.stub.Store;
import com.zaldaria.util.JPushAliasManager;
import com.zaldaria.widgets.ChooseDialog;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

/** Home and its tabs, auto-login, badge, message centre, assistants, sales news, push, update, settings, "me". */
public class HomeTest extends AppTestBase {

	private static android.app.Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * The lists carry header views, so rows are read from the wrapped adapter, indexed from 0
	 * without the heads.
	 */
	private static ListAdapter rows(ListView list) {
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/**
	 * A fresh row built from the adapter's data, not attached to the list, so it cannot take a
	 * long press.
	 */
	private static View row(ListView list, int i) {
		return rows(list).getView(i, null, list);
	}

	/** The row as the list shows it (attached, for long presses). */
	private static View shownRow(ListView list, int i) throws Exception {
		// The list position adds the header count. setSelection scrolls the row into view, and
		// each poll idles the main looper 20 ms for layout, then looks up the child relative to
		// the first visible position. The array holds the found view because the lambda cannot
		// assign a local.
		int pos = list.getHeaderViewsCount() + i;
		list.setSelection(pos);
		View[] shown = new View[1];
		waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			shown[0] = list.getChildAt(pos - list.getFirstVisiblePosition());
			return shown[0] != null;
		});
		return shown[0];
	}

	private static String textOf(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static String textOf(Activity screen, int id) {
		return textOf(screen.getWindow().getDecorView(), id);
	}

	/**
	 * Adds a news item for the user on the server. Judging by the message centre test, type 1 goes
	 * to the friend-add assistant, 2 to the business assistant and 3 to the reminder assistant.
	 * msgType picks the screen a business message opens, and callback is that screen's id.
	 */
	private void post(Store.User to, int type, int msgType, String content, String callback) {
		Map<String, Object> fields = new HashMap<String, Object>();
		fields.put("msgType", msgType);
		fields.put("msgContent", content);
		fields.put("callback", callback);
		HomeApi.addNews(server, to.id, type, fields);
	}

	/**
	 * Returns null when no notification with this id is shown, which the tests use to check
	 * cancellation.
	 */
	private static Notification notification(int id) {
		return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
	}

	private static String said(int id, String part) {
		return notification(id).extras.getString(part);
	}

	private static String started(Activity from) throws Exception {
		// Strips everything up to the last dot, so ".activites.LoginActivity" becomes
		// "LoginActivity".
		return nextStarted(from).getComponent().getShortClassName().replaceAll(".*\\.", "");
	}

	@Test
	public void homeHostsFourTabsAndTheAddMenuOpensCreateScreens() throws Exception {
		HomeActivity home = loginToHome(newUser("13800000011", "secret1"));
		assertTrue(home.currentFragment instanceof MarketTabsFragment);
		tab(home, R.id.tab_message);
		assertTrue(home.currentFragment instanceof NewsListFragment);
		tab(home, R.id.tab_clients);
		assertTrue(home.currentFragment instanceof TitleTabsFragment);
		tab(home, R.id.tab_friends);
		assertTrue(home.currentFragment instanceof UserFragment);
		click(home, R.id.home_fast_add);
		// The add menu is a popup window, read as the application's latest one.
		View menu = shadowOf(app()).getLatestPopupWindow().getContentView();
		menu.findViewById(R.id.create_client).performClick();
		assertEquals("CreateClientActivity", started(home));
		menu.findViewById(R.id.create_visitplan).performClick();
		// The visit-plan entry marks its intent with IS_plan.
		assertTrue(nextStarted(home).getBooleanExtra("IS_plan", false));
	}

	/** Home's market tab: the page of this class, chosen by its title radio (0 tasks, 1 rewards, 2 leads). */
	private static View marketPage(HomeActivity home, int radio, Class<?> type) {
		// Idling lets the pager attach the page's fragment. The page is found among the market
		// tab's child fragments by type, and an AssertionError is thrown if none matches.
		click(home, radio);
		idle();
		for (android.support.v4.app.Fragment f : home.currentFragment.getChildFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return f.getView();
			}
		}
		throw new AssertionError("no " + type.getSimpleName());
	}

	@Test
	public void firstMarketTitleBringsTheSwipedPagerBack() throws Exception {
		HomeActivity home = loginToHome(newUser("13800000030", "secret1"));
		ViewPager pager = (ViewPager) home.findViewById(R.id.fragment_viewpager);
		click(home, R.id.title_radio_2); // to the rewards page and back by the titles
		click(home, R.id.title_radio_1);
		pager.setCurrentItem(1); // then swiped to the rewards page
		idle();
		// Page 0 must come back from this click whether or not the swipe changed which title is
		// checked.
		click(home, R.id.title_radio_1);
		idle();
		assertEquals(0, pager.getCurrentItem());
	}

	@Test
	public void rewardFilterConfirmedUnchangedKeepsTheUsersArea() throws Exception {
		Store.User boss = newUser("13800000031", "secret1");
		RewardsApi rewards = RewardsApi.of(server);
		rewards.addReward(boss, "找考勤机客户", "需要两百人以上的企业", 0, 2, 1, 50, "2030-01-01", 1);
		rewards.addReward(boss, "找净水器客户", "上海的写字楼", 2, 4, 9, 30, "2030-01-01", 1);
		HomeActivity home = loginToHome(newUser("13800000032", "secret1"));
		View market = marketPage(home, R.id.title_radio_2, MarketSearchFragment.class);
		ListView list = (ListView) market.findViewById(R.id.business_and_reward_list);
		waitFor(() -> rows(list).getCount() == 1); // the user's area: 北京 朝阳区
		rewards.addReward(boss, "找打印机客户", "朝阳区的公司", 0, 2, 1, 20, "2030-01-01", 1); // published meanwhile
		// Confirming the panel unchanged runs the query again for the user's own area. The reward
		// published meanwhile shows first, and the one outside the area stays out, so there are
		// exactly 2 rows.
		click(home, R.id.market_right); // the filter panel, confirmed as it is
		market.findViewById(R.id.my_filter_ok).performClick();
		waitFor(() -> rows(list).getCount() >= 2);
		assertEquals(2, rows(list).getCount());
		assertEquals("找打印机客户", textOf(row(list, 0), R.id.business_reward_name));
	}

	@Test
	public void sharingATaskBeforeItsDetailsArriveWaitsForThem() throws Exception {
		HomeActivity home = loginToHome(newUser("13800000034", "secret1"));
		ListView tasks = (ListView) marketPage(home, R.id.title_radio_1, BordersListFragment.class)
				.findViewById(R.id.business_order_list);
		// The stub server offers four tasks.
		waitFor(() -> rows(tasks).getCount() == 4);
		tasks.performItemClick(null, tasks.getHeaderViewsCount(), 0);
		BusinessOrderDetailsActivity task;
		synchronized (server.store()) { // the server holds the task's details back meanwhile
			// While this thread holds the store, the details reply cannot come, so the first share
			// click falls into the window before the details exist.
			task = open(nextStarted(home));
			click(task, R.id.details_share_btn);
		}
		// Once the lock is released, the details arrive and the title fills. A second share click
		// then opens the share popup normally.
		waitFor(() -> "智能考勤机".equals(textOf(task, R.id.business_order_detail_title)));
		click(task, R.id.details_share_btn);
		shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.share_qq_btn).performClick();
		assertEquals("分享成功", lastToast());
	}

	@Test
	public void storedKeyLogsInAgainWithTheUsersNewData() throws Exception {
		Store.User user = newUser("13800000012", "secret1");
		// The store issues the key before the profile changes, so seeing 7 points shows that
		// start-up fetched fresh data with the key.
		SoukeApplication.saveScreatKey(server.store().issueScreat(user));
		user.profile.put("userPoints", 7);
		HomeActivity home = (HomeActivity) fromStart();
		waitFor(() -> UserInfo.getPoints() == 7);
		assertEquals(user.id, UserInfo.getUserId());
		// Auto-login lands on Home with the business tab checked.
		assertTrue(((RadioButton) home.findViewById(R.id.tab_business)).isChecked());
	}

	@Test
	public void staleKeySendsToLoginWithTheCodesMessage() throws Exception {
		// A key the store never issued.
		SoukeApplication.saveScreatKey("0123456789abcdef");
		HomeActivity home = (HomeActivity) fromStart();
		assertEquals("LoginActivity", started(home));
		// The login screen opens, with the expired-login toast, and Home finishes.
		assertEquals(text(R.string.login_pass_overdue_prompt), lastToast());
		assertTrue(home.isFinishing());
	}

	@Test
	public void logoutFromSettingsClearsTheKeyAndOpensLogin() throws Exception {
		HomeActivity home = loginToHome(newUser("13800000013", "secret1"));
		SettingsActivity settings = settings(home);
		click(settings, R.id.exit);
		// The exit dialog's first choice logs out.
		choose(0);
		waitFor(settings::isFinishing);
		assertEquals("", SoukeApplication.getScreatKey());
		// Robolectric does not deliver activity results, so the test hands Settings' result code
		// back to Home itself.
		shadowOf(home).receiveResult(shadowOf(home).peekNextStartedActivityForResult().intent, shadowOf(settings).getResultCode(), null);
		assertEquals("LoginActivity", started(home));
		// Logging out removes the ongoing notification that login showed.
		assertNull(notification(-849856196));
	}

	@Test
	public void closeAppFromSettingsGoesHomeAndExits() throws Exception {
		HomeActivity home = loginToHome(newUser("13800000014", "secret1"));
		SettingsActivity settings = settings(home);
		// The intent that opened Settings, kept to deliver the result back to Home after the exit
		// choice.
		Intent toSettings = shadowOf(home).peekNextStartedActivityForResult().intent;
		click(settings, R.id.exit);
		choose(1);
		// The second choice makes Settings finish with code 122, which asks Home to close the app.
		assertEquals(122, shadowOf(settings).getResultCode());
		int[] exit = { -1 };
		// checkExit records the status and throws, so System.exit cannot end the test JVM. The
		// empty checkPermission lets every other action through.
		System.setSecurityManager(new SecurityManager() { // stops System.exit
			public void checkExit(int status) {
				exit[0] = status;
				throw new SecurityException();
			}

			public void checkPermission(java.security.Permission perm) {
			}
		});
		try {
			// The SecurityException thrown from checkExit ends Home's handling and is swallowed
			// here. The finally block removes the manager for later tests.
			shadowOf(home).receiveResult(toSettings, 122, null);
		} catch (SecurityException e) {
		} finally {
			System.setSecurityManager(null);
		}
		assertEquals(0, exit[0]);
		// Before exiting, Home sends the user to the launcher.
		assertTrue(nextStarted(home).hasCategory(Intent.CATEGORY_HOME));
		assertNull(notification(-849856196));
	}

	private Intent chat(Store.User to, String from, String nick, String content) {
		// A broadcast carrying a chat message as JSON, from the given uid and nickname to the
		// user.
		Intent intent = new Intent("com.zaldaria.im.receiver");
		intent.putExtra("chat_body_key", "{\"cid\":0,\"content\":\"" + content + "\",\"from_uid\":\"" + from
				+ "\",\"to_uid\":\"" + to.id + "\",\"create_date\":\"2024-05-01 10:00:00\",\"msg_type\":0,\"is_read\":8,"
				+ "\"ctype\":0,\"nick\":\"" + nick + "\",\"icon\":\"\",\"account\":\"13900000001\"}");
		return intent;
	}

	private static Intent push(String message, String extras) {
		// A push broadcast with its message text and a JSON extras string. Its "type" field picks
		// what the app does: in these tests 2 and 1 raise notifications, and 3 makes Home refresh
		// the badge.
		return new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED").putExtra("cn.jpush.android.MESSAGE", message)
				.putExtra("cn.jpush.android.EXTRA", extras);
	}

	private static String badge(HomeActivity home) {
		TextView badge = (TextView) home.findViewById(R.id.message_count);
		// An empty string means the badge is hidden.
		return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : "";
	}

	@Test
	public void badgeAddsTheServersUnreadCountToUnreadChats() throws Exception {
		Store.User user = newUser("13800000015", "secret1");
		post(user, 2, 2, "您的商机有人接单了", "5");
		post(user, 3, 0, "明天拜访张总", "");
		HomeActivity home = loginToHome(user);
		int articles = HomeApi.of(server).articles.size();
		// The badge is the server's unread count: the two posted news items plus every unread
		// article.
		waitFor(() -> badge(home).equals("" + (2 + articles)));
		app().sendBroadcast(chat(user, "20001", "小王", "在吗"));
		// A chat adds one unread message on the device, which raises the badge by one and shows
		// the chat notification.
		waitFor(() -> new ChatDao(app()).countUnread(user.id) == 1 && badge(home).equals("" + (3 + articles)));
		assertNotNull(notification(0x2537));
		// Holds the store while clearing, because the stub server reads this list on its own
		// threads.
		synchronized (server.store()) {
			HomeApi.of(server).articles.clear();
		}
		app().sendBroadcast(push("x", "{\"type\":3}"));
		// With no articles left, a type 3 push refreshes the badge to the 2 news items plus the 1
		// chat.
		waitFor(() -> badge(home).equals("3"));
		for (int i = 0; i < 100; i++) {
			post(user, 3, 0, "提醒" + i, "");
		}
		home.fetchNewsCount();
		// 103 unread items show as "99", which is the badge's cap.
		waitFor(() -> badge(home).equals("99"));
	}

	/** 小王's chat reaches the user, then the messages tab: its list of the four assistants and the chat. */
	private ListView messagesAfterAChat(HomeActivity home, Store.User user) throws Exception {
		app().sendBroadcast(chat(user, "20001", "小王", "在吗"));
		waitFor(() -> new ChatDao(app()).countUnread(user.id) == 1);
		tab(home, R.id.tab_message);
		ListView list = (ListView) home.findViewById(R.id.business_and_reward_list);
		// The four assistant rows plus the one chat row.
		waitFor(() -> rows(list).getCount() == 5);
		repliesHandled(); // the tab's own reload may come after an earlier one: none redraws the rows later
		return list;
	}

	@Test
	public void messageCentreListsTheAssistantsAndChatsAndOpensThem() throws Exception {
		Store.User user = newUser("13800000016", "secret1");
		post(user, 2, 2, "您的商机有人接单了", "5");
		post(user, 1, 0, "李四请求加您为好友", "");
		HomeActivity home = loginToHome(user);
		ListView list = messagesAfterAChat(home, user);
		// Rows in order: sales news, friend adds, business, the chat, reminders. Reminders have no
		// items, so their count and content stay empty.
		String[] titles = { text(R.string.sale_assistant), text(R.string.add_assistant), text(R.string.business_assistant),
				"小王", text(R.string.remind_assistant) };
		String[] counts = { "" + HomeApi.of(server).articles.size(), "1", "1", "1", "" };
		String[] contents = { HomeApi.of(server).articles.get(0).title, "李四请求加您为好友", "您的商机有人接单了", "在吗", "" };
		String[] opens = { "HomeNewsActivity", "MessageFriendAddActivity", "MessageBusinessActivity", "SktChatActivity",
				"MessageRemindActivity" };
		for (int i = 0; i < 5; i++) {
			View row = row(list, i);
			assertEquals(titles[i], textOf(row, R.id.item_news_title));
			assertEquals(contents[i], textOf(row, R.id.item_news_content));
			View count = row.findViewById(R.id.item_news_tag_count);
			assertEquals(counts[i], count.getVisibility() == View.VISIBLE ? ((TextView) count).getText().toString() : "");
			row.performClick();
			assertEquals(opens[i], started(home));
		}
		// Long-pressing the chat row and taking the first choice deletes the chat from the list
		// and from the local contacts.
		shownRow(list, 3).performLongClick();
		choose(0);
		assertEquals(4, rows(list).getCount());
		assertTrue(new ChatDao(app()).queryContacts(user.id).isEmpty());
	}

	@Test
	public void longPressOnAChatRowOnlyOffersToDelete() throws Exception {
		Store.User user = newUser("13800000030", "secret1");
		HomeActivity home = loginToHome(user);
		ListView list = messagesAfterAChat(home, user);
		View row = shownRow(list, 1); // the unread chat, under the sales news
		assertEquals("小王", textOf(row, R.id.item_news_title));
		// a finger held on the row past the long-press time, then lifted
		row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		row.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_UP, 1, 1, 0));
		idle();
		assertTrue(ShadowDialog.getLatestDialog() instanceof ChooseDialog && ShadowDialog.getLatestDialog().isShowing());
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	/** From Home's message tab, opens the assistant row with this title. */
	private <T extends Activity> T openAssistant(HomeActivity home, int title) throws Exception {
		// With no chats, the centre has exactly the four assistant rows. If no title matched,
		// nextStarted would find nothing.
		tab(home, R.id.tab_message);
		ListView centre = (ListView) home.findViewById(R.id.business_and_reward_list);
		waitFor(() -> rows(centre).getCount() == 4);
		for (int i = 0; i < 4; i++) {
			View row = row(centre, i);
			if (textOf(row, R.id.item_news_title).equals(text(title))) {
				row.performClick();
			}
		}
		return open(nextStarted(home));
	}

	private static void loadMore(ListView list, int total) throws Exception {
		waitFor(() -> {
			// Each poll scrolls nearly one list height so the end of the list shows and the next
			// page is asked for. Math.max keeps a one-pixel step when the list has no height.
			list.scrollListBy(Math.max(1, list.getHeight() - 1));
			return rows(list).getCount() == total;
		});
	}

	@Test
	public void businessMessagesPageOpenByTypeAndDeleteOnLongPress() throws Exception {
		Store.User user = newUser("13800000017", "secret1");
		// The twelve posts get msgTypes in this order and callbacks 100 to 111. The list shows the
		// newest first, ten to a page.
		int[] types = { 2, 7, 9, 6, 3, 2, 2, 2, 2, 2, 2, 2 };
		for (int i = 0; i < types.length; i++) {
			post(user, 2, types[i], "商机消息" + i, "" + (100 + i));
		}
		MessageBusinessActivity screen = openAssistant(loginToHome(user), R.string.business_assistant);
		ListView list = (ListView) screen.findViewById(R.id.public_message_list);
		waitFor(() -> rows(list).getCount() == 10);
		assertEquals("商机消息11", textOf(row(list, 0), R.id.assistant_content));
		loadMore(list, 12);
		// Row 11 is post 0, of msgType 2, which opens the business details with sellId "100", its
		// callback.
		row(list, 11).performClick();
		Intent details = nextStarted(screen);
		assertTrue(details.getComponent().getClassName().endsWith("BusinessDetailsActivity"));
		assertEquals("100", ((SellInfo) details.getSerializableExtra("Business_Extra")).sellId);
		// Row 10 is post 1, of msgType 7, which opens the reward details. Row 8 is post 3, of
		// msgType 6, which opens the business contact.
		row(list, 10).performClick();
		assertEquals("MyRewardDetailsActivity", started(screen));
		row(list, 8).performClick();
		assertEquals("BusinessContactActivity", started(screen));
		// Row 9 is post 2, of msgType 9, which opens nothing.
		row(list, 9).performClick();
		idle();
		assertNull(shadowOf(screen).getNextStartedActivity());
		shownRow(list, 0).performLongClick();
		choose(0);
		// Deleting the newest leaves 11 rows headed by 商机消息10, and the server's news list shrinks
		// to 11 as well.
		assertEquals(11, rows(list).getCount());
		assertEquals("商机消息10", textOf(row(list, 0), R.id.assistant_content));
		waitFor(() -> {
			synchronized (server.store()) {
				return HomeApi.of(server).news.size() == 11;
			}
		});
	}

	@Test
	public void remindMessagesAreListed() throws Exception {
		Store.User user = newUser("13800000018", "secret1");
		post(user, 3, 0, "明天上午拜访张总", "");
		MessageRemindActivity screen = openAssistant(loginToHome(user), R.string.remind_assistant);
		ListView list = (ListView) screen.findViewById(R.id.public_message_list);
		waitFor(() -> rows(list).getCount() == 1);
		assertEquals(text(R.string.remind_assistant), textOf(row(list, 0), R.id.assistant_title));
		assertEquals("明天上午拜访张总", textOf(row(list, 0), R.id.assistant_content));
	}

	@Test
	public void friendRequestsAreListed() throws Exception {
		Store.User user = newUser("13800000019", "secret1");
		post(user, 1, 0, "李四请求加您为好友", "");
		MessageFriendAddActivity screen = openAssistant(loginToHome(user), R.string.add_assistant);
		ListView list = (ListView) screen.findViewById(R.id.public_message_list);
		waitFor(() -> rows(list).getCount() == 1);
		assertEquals("李四请求加您为好友", textOf(row(list, 0), R.id.assistant_content));
		assertFalse(textOf(row(list, 0), R.id.assistant_date).isEmpty());
	}

	@Test
	public void salesNewsListHasTheBannerPagesAndMarksAllRead() throws Exception {
		Store.User user = newUser("13800000020", "secret1");
		HomeNewsActivity news = openAssistant(loginToHome(user), R.string.sale_assistant);
		HomeApi api = HomeApi.of(server);
		ListView list = (ListView) news.findViewById(R.id.home_news_list);
		// The first page holds ten articles, in the same order as the server's list.
		waitFor(() -> rows(list).getCount() == 10);
		assertEquals(api.articles.get(0).title, textOf(row(list, 0), R.id.item_news_title));
		ViewPager banner = (ViewPager) ((ViewGroup) news.findViewById(R.id.main_top_view_pager)).getChildAt(0);
		assertEquals(3, banner.getAdapter().getCount());
		// The banner pager creates its page views only after layout, hence the idling between
		// polls.
		waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			return banner.getChildCount() > 0;
		});
		banner.getChildAt(0).performClick();
		assertEquals(api.articles.get(0).title, ((News) nextStarted(news).getSerializableExtra("SKT_NEWS")).title);
		loadMore(list, api.articles.size());
		// Article 11 lies on a later page, so it can only be clicked after loadMore.
		list.performItemClick(null, list.getHeaderViewsCount() + 11, 0);
		assertEquals(api.articles.get(11).id, ((News) nextStarted(news).getSerializableExtra("SKT_NEWS")).newsId);
		click(news, R.id.head_right);
		// The head's right button marks all articles read, including 5 and 11 on different pages.
		waitFor(() -> {
			synchronized (server.store()) {
				return api.articles.get(5).readBy.contains(user.id) && api.articles.get(11).readBy.contains(user.id);
			}
		});
	}

	/** A WebView that fetches what postUrl posts, as the system's WebView would (Robolectric's does not). */
	@Implements(WebView.class)
	public static class PostingWebView extends ShadowWebView {
		/**
		 * The URL and body of the last postUrl call. page() posts them itself and returns the
		 * reply as UTF-8.
		 */
		private String url;
		private byte[] data;

		@Implementation
		protected void postUrl(String url, byte[] data) {
			this.url = url;
			this.data = data;
		}

		static String page(WebView web) throws Exception {
			PostingWebView shadow = Shadow.extract(web);
			HttpURLConnection http = (HttpURLConnection) new URL(shadow.url).openConnection();
			http.setDoOutput(true);
			http.getOutputStream().write(shadow.data);
			return new String(http.getInputStream().readAllBytes(), "UTF-8");
		}
	}

	@Test
	@Config(shadows = PostingWebView.class)
	public void articleIsShownLikedAndShared() throws Exception {
		Store.User user = newUser("13800000021", "secret1");
		HomeNewsActivity news = openAssistant(loginToHome(user), R.string.sale_assistant);
		HomeApi.Article article = HomeApi.of(server).articles.get(1);
		ListView list = (ListView) news.findViewById(R.id.home_news_list);
		waitFor(() -> rows(list).getCount() == 10);
		list.performItemClick(null, list.getHeaderViewsCount() + 1, 0);
		SktNewsActivity page = open(nextStarted(news));
		WebView web = (WebView) page.findViewById(R.id.skt_news_web);
		// Opening the article marks it read on the server.
		assertTrue(PostingWebView.page(web).contains(article.title));
		assertTrue(article.readBy.contains(user.id));
		click(page, R.id.skt_news_zan_panel);
		waitFor(() -> "1".equals(textOf(page, R.id.skt_news_zan_count)));
		assertTrue(article.praisedBy.contains(user.id));
		// After a like, the like panel loses its click listener, so a second like cannot be sent.
		// The share panel gets its listener later, hence the wait.
		assertFalse(page.findViewById(R.id.skt_news_zan_panel).hasOnClickListeners());
		waitFor(() -> page.findViewById(R.id.skt_news_share_panel).hasOnClickListeners());
		click(page, R.id.skt_news_share_panel);
		shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.share_qq_btn)
				.performClick();
		waitFor(() -> "1".equals(textOf(page, R.id.skt_news_share_count)));
		// The share is counted once on the server and shown as 1.
		assertEquals(1, article.shares);
	}

	@Test
	public void pushMessagesBecomeNotificationsThatOpenTheirTab() throws Exception {
		HomeActivity home = loginToHome(newUser("13800000022", "secret1"));
		app().sendBroadcast(push("李四请求加您为好友", "{\"title\":\"好友请求\",\"fromid\":\"20001\",\"type\":2}"));
		waitFor(() -> notification(9528) != null);
		// A type 2 push shows notification 9528 with the push's title and text, and tapping it
		// opens Home.
		assertEquals("好友请求", said(9528, Notification.EXTRA_TITLE));
		assertEquals("李四请求加您为好友", said(9528, Notification.EXTRA_TEXT));
		assertEquals(HomeActivity.class.getName(),
				shadowOf(notification(9528).contentIntent).getSavedIntent().getComponent().getClassName());
		app().sendBroadcast(push("王五请求加您为好友", "{\"title\":\"好友请求\",\"fromid\":\"20002\",\"type\":2}"));
		// A second push of the same type replaces it with a summary title and the count 2
		// formatted into the text.
		waitFor(() -> String.format(text(R.string.notification_has_add_content), 2)
				.equals(said(9528, Notification.EXTRA_TEXT)));
		assertEquals(text(R.string.notification_has_add), said(9528, Notification.EXTRA_TITLE));
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
		idle();
		// Resuming after a type 2 push switches Home to the messages tab and cancels the
		// notification. A type 1 push uses 9527 and switches Home to the "me" tab.
		assertTrue(home.currentFragment instanceof NewsListFragment);
		assertNull(notification(9528));
		app().sendBroadcast(push("您有新的消息", "{\"title\":\"消息\",\"fromid\":\"20003\",\"type\":1}"));
		waitFor(() -> notification(9527) != null);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
		idle();
		assertTrue(home.currentFragment instanceof UserFragment);
	}

	@Test
	public void aSecondPushLeavesTheFirstNotificationOpeningHome() throws Exception {
		HomeActivity home = loginToHome(newUser("13800000033", "secret1"));
		app().sendBroadcast(push("李四请求加您为好友", "{\"title\":\"好友请求\",\"fromid\":\"20001\",\"type\":2}"));
		waitFor(() -> notification(9528) != null);
		PendingIntent first = notification(9528).contentIntent;
		app().sendBroadcast(push("您有新的消息", "{\"title\":\"消息\",\"fromid\":\"20003\",\"type\":1}"));
		waitFor(() -> notification(9527) != null);
		// Sending the first notification's PendingIntent after the second push still starts Home.
		first.send(); // the first notification, tapped
		assertEquals("HomeActivity", started(home));
	}

	@Test
	public void loginSetsThePushAliasAndShowsTheOngoingNotification() throws Exception {
		SharedPreferences prefs = app().getSharedPreferences("jpushalias_sharedpreferences", 0);
		setStatic(JPushAliasManager.class, "preferences", prefs); // a fresh app per test
		Store.User user = newUser("13800000023", "secret1");
		loginToHome(user);
		// The alias saved for the push service is the user's id.
		waitFor(() -> user.id.equals(prefs.getString("jpushalias_key", "")));
		Notification ongoing = notification(-849856196);
		// The ongoing notification uses the app's own layout and opens Home.
		assertTrue((ongoing.flags & Notification.FLAG_ONGOING_EVENT) != 0);
		assertEquals(R.layout.notify_zaldaria, ongoing.contentView.getLayoutId());
		assertEquals(HomeActivity.class.getName(), shadowOf(ongoing.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	private Dialog updateDialog() throws Exception {
		// Waits until a dialog is both created and showing.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void updateIsDownloadedWithProgressAndOfferedForInstall() throws Exception {
		// A server version newer than the app brings up the update dialog with the server's notes.
		HomeApi.of(server).version = "1.1.0";
		HomeActivity home = loginToHome(newUser("13800000024", "secret1"));
		Dialog dialog = updateDialog();
		assertEquals(HomeApi.of(server).versionNotes, textOf(dialog.getWindow().getDecorView(), R.id.dialog_message));
		// Robolectric does not run started services, so the download service is built from the
		// intent Home started.
		Robolectric.buildService(DownloadService.class, shadowOf(home).getNextStartedService()).create();
		dialog.findViewById(R.id.dialog_ok).performClick();
		assertEquals(text(R.string.app_name) + "开始下载", notification(315).tickerText);
		Intent install = nextStarted(home);
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The install intent points to the downloaded package file, which is over 60000 bytes, and
		// the download notification is gone.
		assertTrue(new File(install.getData().getPath()).length() > 60000);
		assertNull(notification(315));
	}

	@Test
	public void noUpdateUnlessNewerAndAMustUpdateLeavesNoWayBack() throws Exception {
		HomeApi api = HomeApi.of(server);
		api.version = "1.0.0";
		HomeActivity home = loginToHome(newUser("13800000025", "secret1"));
		waitFor(() -> !badge(home).isEmpty()); // news_count, asked after the version check, has its answer
		api.versionMust = 1;
		// A version that must be installed makes the same check show one dialog, and cancelling it
		// finishes Home.
		api.version = "1.0.1";
		home.checkUpdate();
		Dialog dialog = updateDialog();
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		dialog.findViewById(R.id.dialog_cancel).performClick();
		assertTrue(home.isFinishing());
	}

	@Test
	public void settingsRowsOpenTheirScreensAndAboutShowsTheAboutPage() throws Exception {
		SettingsActivity settings = settings(loginToHome(newUser("13800000026", "secret1")));
		int[] rows = { R.id.gerenxinxi, R.id.shimingrenzheng, R.id.zhanghaoanquan, R.id.share_btn, R.id.account_service_btn,
				R.id.feedback_btn };
		String[] opens = { "EditBasicInfoActivity", "AuthenticIndividualActivity", "EditPasswordActivity", "InviteActivity",
				"OpenServiceActivity", "EditFeedbackActivity" };
		for (int i = 0; i < rows.length; i++) {
			click(settings, rows[i]);
			assertEquals(opens[i], started(settings));
		}
		click(settings, R.id.about_btn);
		WebViewActivity about = open(nextStarted(settings));
		assertEquals(text(R.string.about_me), textOf(about, R.id.new_head_text));
		String url = shadowOf((WebView) about.findViewById(R.id.skt_news_web)).getLastLoadedUrl();
		// The about page loads from the server's /m/about.php, and fetching that URL returns text
		// containing the about title.
		assertEquals(server.url() + "/m/about.php", url);
		assertTrue(new String(new URL(url).openStream().readAllBytes(), "UTF-8").contains(text(R.string.about_me)));
	}

	private EditFeedbackActivity feedback(Store.User user) throws Exception {
		SettingsActivity settings = settings(loginToHome(user));
		click(settings, R.id.feedback_btn);
		return open(nextStarted(settings));
	}

	@Test
	public void feedbackIsSent() throws Exception {
		Store.User user = newUser("13800000027", "secret1");
		EditFeedbackActivity screen = feedback(user);
		type(screen, R.id.input_desc_et, "消息中心的列表希望能按时间排序");
		assertEquals(text(R.string.send_feedback_success), clickForToast(screen, R.id.head_btn_1));
		assertTrue(screen.isFinishing());
		// The server keeps each idea as an array with the text at index 1.
		assertEquals("消息中心的列表希望能按时间排序", HomeApi.of(server).ideas.get(0)[1]);
	}

	@Test
	public void feedbackThatIsEmptyTooShortOrTooLongGivesItsMessage() throws Exception {
		EditFeedbackActivity screen = feedback(newUser("13800000028", "secret1"));
		// Empty text gives one message and a three-character text another. 501 copies of a
		// character exceed the length limit. None of these reaches the server.
		assertEquals(text(R.string.please_input_feedback_content), clickForToast(screen, R.id.head_btn_1));
		type(screen, R.id.input_desc_et, "太慢了");
		assertEquals(text(R.string.please_input_feedback_content_tolong), clickForToast(screen, R.id.head_btn_1));
		type(screen, R.id.input_desc_et, new String(new char[501]).replace('\0', '长'));
		assertEquals(text(R.string.send_feedback_content_count_error), clickForToast(screen, R.id.head_btn_1));
		assertTrue(HomeApi.of(server).ideas.isEmpty());
	}

	@Test
	public void meTabShowsTheUsersNumbersAndItsLinks() throws Exception {
		Store.User user = newUser("13800000029", "secret1");
		// The score shows with two decimals, 12.5 as "12.50". business_v_status 1 shows the
		// merchant-authentication prompt.
		user.profile.put("userScore", 12.5);
		user.profile.put("userPoints", 30);
		user.profile.put("total_clients", 4);
		user.profile.put("myfriends_count", 6);
		user.profile.put("business_v_status", 1);
		HomeActivity home = loginToHome(user);
		tab(home, R.id.tab_friends);
		String[] shown = { "12.50", "30", "4", "6" };
		int[] ids = { R.id.my_integral, R.id.my_points, R.id.my_client, R.id.my_friend };
		for (int i = 0; i < ids.length; i++) {
			assertEquals(shown[i], ((TextView) home.findViewById(ids[i])).getText().toString());
		}
		assertEquals(View.VISIBLE, home.findViewById(R.id.merchant_authentication_prompt).getVisibility());
		int[] links = { R.id.details_user_logo, R.id.my_friend_panel, R.id.merchant_authentication, R.id.my_integral_panel,
				R.id.my_business_panel, R.id.my_borders_count, R.id.my_client_panel, R.id.my_business_panel_btn,
				R.id.my_visit_panel };
		String[] opens = { "UserInfosActivity", "FriendsActivity", "AuthenticMerchantActivity", "RechangeActivity",
				"PointsActivity", "BusinessOrdersActivity", "ClientManageActivity", "BusinessManageActivity",
				"VisitPlanActivity" };
		for (int i = 0; i < links.length; i++) {
			click(home, links[i]);
			assertEquals(opens[i], started(home));
		}
		// Started with a null intent, this screen shows the same numbers as the tab.
		UserActrivity older = start(UserActrivity.class, null); // the earlier "me" screen, opened by its intent
		assertEquals("12.50", textOf(older, R.id.my_integral));
	}
}
