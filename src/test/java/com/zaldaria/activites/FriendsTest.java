/*
 * Robolectric tests for the friends list, the people search and the user card with its tags. Each
 * test first seeds the stub server's store (users, friendships, tags, or a failing endpoint), then
 * logs in, opens Home's friends tab and follows a panel to the screen under test. Screens load
 * from the server asynchronously, so checks poll with waitFor until a row count, joined name list,
 * text or toast matches. Row helpers read through the header wrapper, so row indexes count data
 * rows only.
 */
package com.zaldaria.activites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zaldaria.AppTestBase;
import com.zaldaria.R;
import com.zaldaria.model.Friend;
import com.zaldaria.stub.FriendsApi;
import com.zaldaria.stub.HomeApi;
import com.zaldaria.stub.Store;
import com.zaldaria.stub.StubServer;

import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** My friends, finding people and the user card with its tags. */
public class FriendsTest extends AppTestBase {

	/**
	 * Creates a stored user with a fixed password and fills the nickname, province, city and
	 * industry fields of its profile. The area and same-trade filters and the rows' name and
	 * industry columns all read these fields.
	 */
	private Store.User user(String mobile, String nick, String province, String city, String industry) {
		Store.User u = newUser(mobile, "secret1");
		u.profile.put("userNickname", nick);
		u.profile.put("userProvince", province);
		u.profile.put("userCity", city);
		u.profile.put("userCalling", industry);
		return u;
	}

	/**
	 * The stub server's friends data, used both to seed friendships and tags before a screen opens
	 * and to check afterwards what a screen changed on the server.
	 */
	private FriendsApi friends() {
		return FriendsApi.of(server);
	}

	/** Home's "me" tab, then the panel that opens a screen. */
	private Activity fromMe(Store.User me, int panel) throws Exception {
		// The panel lives on the friends tab's page, so the tab must be selected before the click.
		// open() then builds the activity from the intent the click started.
		HomeActivity home = loginToHome(me);
		tab(home, R.id.tab_friends);
		click(home, panel);
		return open(nextStarted(home));
	}

	/**
	 * These lists have header views, so getAdapter() returns the header wrapper. The wrapped
	 * adapter indexes data rows from 0, ignoring the heads.
	 */
	private static ListAdapter rows(ListView list) {
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/**
	 * Asks the adapter for a fresh view with no convertView, so the text comes from the adapter's
	 * current data and the row need not be on screen.
	 */
	private static String rowText(ListView list, int i, int id) {
		return ((TextView) rows(list).getView(i, null, list).findViewById(id)).getText().toString();
	}

	/**
	 * Polls until the count is exactly n. With n of 0 this also waits for a deletion to reach the
	 * list.
	 */
	private static void waitRows(final ListView list, final int n) throws Exception {
		waitFor(new Condition() {
			public boolean holds() {
				return rows(list).getCount() == n;
			}
		});
	}

	/**
	 * Joins the rows' nicknames in list order with commas, for example "李雷,王芳". An empty list
	 * gives "".
	 */
	private static String names(ListView list) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < rows(list).getCount(); i++) {
			sb.append(sb.length() == 0 ? "" : ",").append(((Friend) rows(list).getItem(i)).nickname);
		}
		return sb.toString();
	}

	/**
	 * Matches the exact order as well as the set of names, so a reordering also fails the wait.
	 */
	private static void waitNames(final ListView list, final String names) throws Exception {
		waitFor(new Condition() {
			public boolean holds() {
				return names.equals(names(list));
			}
		});
	}

	@Test
	public void myFriendsListSearchDeleteByLongPressAndInvite() throws Exception {
		Store.User me = user("13800000001", "我", "北京", "朝阳区", "金融");
		Store.User li = user("13800000002", "李雷", "北京", "海淀区", "金融");
		Store.User han = user("13800000003", "韩梅梅", "上海", "徐汇区", "教育培训");
		friends().befriend(me.id, li.id);
		friends().befriend(me.id, han.id);

		Activity screen = fromMe(me, R.id.my_friend_panel);
		ListView list = (ListView) screen.findViewById(R.id.business_and_reward_list);
		// Both befriended users are listed. Row 0 is 李雷 and row 1 carries 韩梅梅's industry.
		waitRows(list, 2);
		assertEquals("李雷", rowText(list, 0, R.id.item_user_name));
		assertEquals("教育培训", rowText(list, 1, R.id.item_user_industry));

		EditText search = (EditText) screen.findViewById(R.id.list_search_et);
		search.setText("梅");
		// The search runs on the keyboard's search action. Setting the text alone does not filter.
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitRows(list, 1);
		assertEquals("韩梅梅", rowText(list, 0, R.id.item_user_name));

		// long press the row: the menu's only entry deletes the friend
		rows(list).getView(0, null, list).performLongClick();
		// The long press shows a dialog whose choose_phone_number container holds the menu
		// entries. Its first child is the delete entry.
		ViewGroup menu = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.choose_phone_number);
		menu.getChildAt(0).performClick();
		waitRows(list, 0);
		// me keeps one friend (李雷), and 韩梅梅's own list is empty too, so the deletion removed the
		// friendship from both sides.
		assertEquals(1, friends().friendsOf(me.id).size());
		assertTrue(friends().friendsOf(han.id).isEmpty());

		click(screen, R.id.share_sms_panel);
		Intent sms = nextStarted(screen);
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		String body = sms.getStringExtra("sms_body");
		// The invitation SMS carries my account and an invite code equal to my user id.
		assertTrue(body, body.contains("加我好友：13800000001") && body.contains("邀请码：" + me.id));

		click(screen, R.id.share_wxchat_panel);
		Intent wx = shadowOf(screen.getApplication()).getNextStartedActivity();
		assertEquals("com.zaldaria.wxapi.WXEntryActivity", wx.getComponent().getClassName());
	}

	@Test
	public void findPeopleByAreaIndustrySameCitySameTradeAndAccount() throws Exception {
		// me lives in 北京 朝阳区 and works in 金融. 李雷 shares the city but not the trade, 王芳 shares
		// both, 韩梅梅 shares only the trade. 老友 shares both but is already a friend, so only 李雷 and
		// 王芳 should show.
		Store.User me = user("13800000001", "我", "北京", "朝阳区", "金融");
		user("13800000002", "李雷", "北京", "朝阳区", "教育培训");
		user("13800000003", "王芳", "北京", "朝阳区", "金融");
		Store.User han = user("13800000004", "韩梅梅", "上海", "徐汇区", "金融");
		friends().befriend(me.id, user("13800000005", "老友", "北京", "朝阳区", "金融").id);

		Activity friendsScreen = fromMe(me, R.id.my_friend_panel);
		click(friendsScreen, R.id.find_friends_panel);
		SearchFriendActivity find = open(nextStarted(friendsScreen));
		ListView list = find.listView;
		waitNames(list, "李雷,王芳"); // my own city at first; friends are not listed
		assertEquals("北京-朝阳区", ((TextView) find.findViewById(R.id.list_head_area_btn)).getText().toString());

		// The same-trade filter keeps 金融 within the current area, which leaves 王芳.
		click(find, R.id.list_head_tonghang_btn);
		waitNames(list, "王芳");

		click(find, R.id.list_head_area_btn); // 上海 - 徐汇区
		ListView provinces = find.areaDialog.provinceList, cities = find.areaDialog.cityList;
		// Province row 2 and city row 1 pick 上海 and 徐汇区. These positions depend on the order of
		// the dialog's lists.
		provinces.performItemClick(provinces.getAdapter().getView(2, null, provinces), 2, 2);
		cities.performItemClick(cities.getAdapter().getView(1, null, cities), 1, 1);
		// Only 韩梅梅 remains, because the same-trade filter still holds after the area changed.
		waitNames(list, "韩梅梅");

		click(find, R.id.list_head_tongcheng_btn);
		// Same-city goes back to 北京 朝阳区. The same-trade filter still applies, so 李雷 stays out.
		waitNames(list, "王芳");
		click(find, R.id.list_head_industry_btn); // 教育培训 (after the "all" entry)
		ListView industries = (ListView) find.industryDialog.getContentView().findViewById(R.id.choose_item_list);
		// Position 4 is passed with a null view, and the list reacts to the position alone.
		// Choosing 教育培训 replaces the same-trade industry, which brings 李雷 back.
		industries.performItemClick(null, 4, 4);
		waitNames(list, "李雷");

		list.performItemClick(null, 2, 0); // first row, under the two heads
		Intent card = nextStarted(find);
		// The card receives the picked row as a Friend under the "User_Friend" extra.
		assertEquals("李雷", ((Friend) card.getSerializableExtra("User_Friend")).nickname);

		click(find, R.id.head_btn_1);
		((TextView) find.filterDialog.findViewById(R.id.search_friend_et)).setText("13800000009");
		find.filterDialog.findViewById(R.id.dialog_ok).performClick();
		// An account that no user has gives the request-error toast and opens no card.
		waitFor(() -> text(R.string.add_friend_request_error_0).equals(lastToast()));
		click(find, R.id.head_btn_1);
		((TextView) find.filterDialog.findViewById(R.id.search_friend_et)).setText("13800000004");
		find.filterDialog.findViewById(R.id.dialog_ok).performClick();
		card = nextStarted(find);
		assertEquals(han.id, ((Friend) card.getSerializableExtra("User_Friend")).friendId);
		// A hit from the account search opens the card with Is_Botton_Show set.
		assertTrue(card.getBooleanExtra("Is_Botton_Show", false));
	}

	/** Find people by account (the head's search button) and open the hit's card. */
	private static UserInfosActivity cardOf(SearchFriendActivity find, String account) throws Exception {
		// The account search lives in a dialog opened by the head's button. Confirming it starts
		// the card, which open() then builds.
		click(find, R.id.head_btn_1);
		((TextView) find.filterDialog.findViewById(R.id.search_friend_et)).setText(account);
		find.filterDialog.findViewById(R.id.dialog_ok).performClick();
		return open(nextStarted(find));
	}

	private static void waitText(final Activity a, final int id, final String text) throws Exception {
		// Polls because the card fills its fields only after the server's reply.
		waitFor(() -> text.equals(((TextView) a.findViewById(id)).getText().toString()));
	}

	@Test
	public void userCardShowsDetailsSendsAFriendRequestAndOpensChatWithAFriend() throws Exception {
		// 李雷 is a stranger with an e-mail, 韩梅梅 is already a friend. The card's left button depends
		// on which of the two it shows.
		Store.User me = user("13800000001", "我", "北京", "朝阳区", "金融");
		Store.User li = user("13800000002", "李雷", "上海", "徐汇区", "教育培训");
		li.profile.put("userEmail", "li@example.com");
		Store.User han = user("13800000003", "韩梅梅", "北京", "海淀区", "金融");
		friends().befriend(me.id, han.id);
		Activity friendsScreen = fromMe(me, R.id.my_friend_panel);
		click(friendsScreen, R.id.find_friends_panel);
		SearchFriendActivity find = open(nextStarted(friendsScreen));

		UserInfosActivity card = cardOf(find, "13800000002");
		waitText(card, R.id.visiting_cared_user_name, "李雷");
		// For a stranger, the left button offers to add the friend.
		assertEquals(text(R.string.add_friend), ((TextView) card.findViewById(R.id.details_left_btn)).getText().toString());
		// The address joins province and city with no separator, unlike the "北京-朝阳区" head button
		// of the search screen.
		assertEquals("上海徐汇区", ((TextView) card.findViewById(R.id.visiting_card_address)).getText().toString());
		assertEquals("li@example.com", ((TextView) card.findViewById(R.id.visiting_card_email)).getText().toString());
		assertEquals(text(R.string.add_friend_request_success), clickForToast(card, R.id.details_left_btn));
		// The request reaches the server as a news item for 李雷, of newstype 1, whose callback is
		// the requester's id.
		Map<String, Object> request = HomeApi.of(server).news.get(0); // li's friend-add message
		assertEquals(li.id, request.get("to"));
		assertEquals(1, request.get("newstype"));
		assertEquals(me.id, request.get("callback"));

		UserInfosActivity friendCard = cardOf(find, "13800000003");
		waitText(friendCard, R.id.visiting_cared_user_name, "韩梅梅");
		// For a friend, the same button offers a message instead, and clicking it opens the chat
		// with that friend in the Friend_Extra.
		assertEquals(text(R.string.go_send_message), ((TextView) friendCard.findViewById(R.id.details_left_btn)).getText().toString());
		click(friendCard, R.id.details_left_btn);
		Intent chat = nextStarted(friendCard);
		assertEquals(SktChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(han.id, ((Friend) chat.getSerializableExtra("Friend_Extra")).friendId);
	}

	@Test
	public void theTagPickerOpensWhenMyTagsFailedToLoad() throws Exception {
		Store.User me = user("13800000001", "我", "北京", "朝阳区", "金融");
		// Every reply from the user-tags endpoint fails, so the card opens without the user's
		// tags.
		server.on("ucenter/user_tags", r -> StubServer.fail(0));
		UserInfosActivity card = (UserInfosActivity) fromMe(me, R.id.details_user_logo);
		// Lets the failed reply be handled before the click, so the picker opens after the failure
		// rather than racing it.
		repliesHandled();
		click(card, R.id.choose_personal_connections);
		// The popup is kept in a private field of the card, so it is read by reflection.
		PopupWindow picker = field(card, "connectionsPopup");
		final GridView grid = (GridView) picker.getContentView().findViewById(R.id.choose_sign_grid);
		waitFor(() -> grid.getAdapter() != null);
		// The picker still offers its own tag list, with 专业 at position 3, even though the user's
		// tags never loaded.
		assertEquals("专业", ((TextView) grid.getAdapter().getView(3, null, grid).findViewById(R.id.tag_text)).getText().toString());
	}

	@Test
	public void myCardTagsTypedPickedAndDeletedAndTheCardShared() throws Exception {
		Store.User me = user("13800000001", "我", "北京", "朝阳区", "金融");
		// One existing tag, which the card shows as a single child of its tag row.
		friends().addTag(me.id, "诚信");
		UserInfosActivity card = (UserInfosActivity) fromMe(me, R.id.details_user_logo);
		final ViewGroup tags = card.connectionsLayout;
		waitFor(() -> tags.getChildCount() == 1);
		// The user has no public leads, so the card shows its empty note.
		assertEquals(View.VISIBLE, card.findViewById(R.id.no_public_business).getVisibility()); // no public leads

		click(card, R.id.create_personal_connections);
		TextView input = (TextView) card.createTagDialog.findViewById(R.id.search_friend_et);
		input.setText("这是一个很长的标签");
		card.createTagDialog.findViewById(R.id.dialog_ok).performClick();
		// A name this long is refused at once with the length toast, so no wait is needed.
		assertEquals(text(R.string.create_tagname_error_length), lastToast());
		input.setText("靠谱");
		card.createTagDialog.findViewById(R.id.dialog_ok).performClick();
		waitFor(() -> tags.getChildCount() == 2);

		click(card, R.id.choose_personal_connections); // the picker: 专业
		PopupWindow picker = field(card, "connectionsPopup");
		final GridView grid = (GridView) picker.getContentView().findViewById(R.id.choose_sign_grid);
		waitFor(() -> grid.getAdapter() != null);
		// Picker items are the tag names themselves.
		assertEquals("专业", grid.getAdapter().getItem(3));
		grid.performItemClick(grid.getAdapter().getView(3, null, grid), 3, 3);
		// Picking sends the tag to the server at once. The card's tag row is checked only after
		// the picker is closed.
		waitFor(() -> friends().tagsOf(me.id).size() == 3);
		picker.getContentView().findViewById(R.id.close_choose_sign).performClick();
		waitFor(() -> tags.getChildCount() == 3);

		// Child 0 is 诚信, the first tag. Deleting it needs the confirming dialog's OK.
		tags.getChildAt(0).findViewById(R.id.tag_del).performClick(); // 诚信
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
		waitFor(() -> friends().tagsOf(me.id).size() == 2);
		// Server tags are arrays whose element 1 is the name, so 靠谱 is now first.
		assertEquals("靠谱", friends().tagsOf(me.id).get(0)[1]);
		assertEquals(2, tags.getChildCount());

		click(card, R.id.details_share_btn);
		// Clears earlier toasts, so lastToast() can only report what the share shows.
		ShadowToast.reset();
		card.sharePopup.getContentView().findViewById(R.id.share_qq_btn).performClick();
		assertEquals("分享成功", lastToast());
	}

	@Test
	public void aTagNamedAsOneOfMineOrBeyondTheLimitIsRefused() throws Exception {
		Store.User me = user("13800000001", "我", "北京", "朝阳区", "金融");
		friends().addTag(me.id, "诚信");
		// Adds MAX_TAGS - 2 numbered tags. With 诚信 that makes MAX_TAGS - 1, one below the limit;
		// for instance, with a limit of 5 it adds 标签2 to 标签4 for four tags.
		for (int i = 2; i < FriendsApi.MAX_TAGS; i++) {
			friends().addTag(me.id, "标签" + i);
		}
		UserInfosActivity card = (UserInfosActivity) fromMe(me, R.id.details_user_logo);
		waitFor(() -> card.connectionsLayout.getChildCount() == FriendsApi.MAX_TAGS - 1);
		// A name the user already has is refused with create_tag_error_ex.
		addTag(card, "诚信");
		waitFor(() -> text(R.string.create_tag_error_ex).equals(lastToast()));
		// This tag fills the last free place, reaching MAX_TAGS.
		addTag(card, "靠谱");
		waitFor(() -> card.connectionsLayout.getChildCount() == FriendsApi.MAX_TAGS);
		// Past the limit, the toast is create_tag_error_length and nothing is added, as the server
		// count below confirms.
		addTag(card, "专业");
		waitFor(() -> text(R.string.create_tag_error_length).equals(lastToast()));
		assertEquals(FriendsApi.MAX_TAGS, friends().tagsOf(me.id).size());
	}

	/** Opens the create dialog, types a tag name and confirms. */
	private static void addTag(UserInfosActivity card, String name) {
		// Without the reset, a toast from an earlier attempt could satisfy the caller's wait
		// before this attempt's toast appears.
		ShadowToast.reset();
		click(card, R.id.create_personal_connections);
		((TextView) card.createTagDialog.findViewById(R.id.search_friend_et)).setText(name);
		card.createTagDialog.findViewById(R.id.dialog_ok).performClick();
	}

	@SuppressWarnings("unchecked")
	private static <T> T field(Object o, String name) throws Exception {
		java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return (T) f.get(o);
	}
}
