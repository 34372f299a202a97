package com.zaldaria.activites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldaria.AppTestBase;
import com.zaldaria.R;
import com.zaldaria.application.SoukeApplication;
import com.zaldaria.im.AxChatService;
import com.zaldaria.im.ChatConnections;
import com.zaldaria.im.ChatDao;
import com.zaldaria.im.ChatMessage;
import com.zaldaria.stub.FriendsApi;
import com.zaldaria.stub.Store;
import com.zaldaria.util.AppUtils;

import java.time.Duration;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Chat between two users over the chat server (stubs/prosody/start.sh, on 127.0.0.1:5222): the app is one user, a
 * plain Smack connection made here is the other, logged in the way the app logs in (user id, md5 of it).
 */
public class ChatTest extends AppTestBase {
	private XMPPConnection other;

	@Before
	public void noChatLeftOver() throws Exception {
		ChatConnections.close();
	}

	@After
	public void closeChats() throws Exception {
		if (other != null) {
			other.disconnect();
		}
		ChatConnections.close();
	}

	/** The other user's side: registered and logged in to the chat server as the app would do it. */
	private BlockingQueue<Message> logIn(Store.User user) throws Exception {
		other = new XMPPConnection(new ConnectionConfiguration("127.0.0.1", 5222));
		other.connect();
		String password = AppUtils.md5(user.id);
		try {
			other.getAccountManager().createAccount(user.id, password);
		} catch (XMPPException exists) {
			// registered by an earlier run
		}
		other.login(user.id, password);
		other.sendPacket(new Presence(Presence.Type.available));
		final BlockingQueue<Message> received = new LinkedBlockingQueue<Message>();
		other.getChatManager().addChatListener((chat, local) -> chat.addMessageListener((c, m) -> received.add(m)));
		return received;
	}

	/** The other user writes to the app's user, with the body the app sends. */
	private void write(Store.User from, Store.User to, String content, String date) throws Exception {
		JSONObject body = new JSONObject().put("cid", 0).put("content", content).put("from_uid", from.id)
				.put("to_uid", to.id).put("create_date", date).put("msg_type", 2).put("is_read", 8).put("ctype", 1)
				.put("nick", from.profile.get("userNickname")).put("icon", "").put("account", from.account);
		other.getChatManager().createChat(to.id + "@127.0.0.1", null).sendMessage(body.toString());
	}

	private static String content(SktChatActivity chat, int i) {
		return ((ChatMessage) chat.messageAdapter.getItem(i)).content;
	}

	/** The me tab -> my friends -> the one friend -> her details -> send a message: the chat screen. */
	private static ActivityController<SktChatActivity> chatWithTheFriend(HomeActivity home) throws Exception {
		tab(home, R.id.tab_friends);
		click(home, R.id.my_friend_panel);
		FriendsActivity friends = open(nextStarted(home));
		final ListView list = (ListView) friends.findViewById(R.id.business_and_reward_list);
		waitFor(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 1);
		((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(0, null, list).performClick();
		FriendDetailsActivity details = open(nextStarted(friends));
		waitFor(() -> details.findViewById(R.id.send_message_btn) != null);
		click(details, R.id.send_message_btn);
		return Robolectric.buildActivity(SktChatActivity.class, nextStarted(details)).setup();
	}

	private static boolean chatsAs(Store.User user) {
		XMPPConnection c = SoukeApplication.chatConnection.getConnection();
		return c != null && c.isAuthenticated() && c.getUser().startsWith(user.id + "@");
	}

	@Test
	public void afterALogoutTheNextUserChatsAsHimself() throws Exception {
		Store.User one = newUser("13800000003", "secret1"), two = newUser("13800000004", "secret2");
		Store.User han = newUser("13800000005", "secret3");
		FriendsApi.of(server).befriend(two.id, han.id);
		BlockingQueue<Message> hanGot = logIn(han);
		HomeActivity home = loginToHome(one);
		waitFor(() -> chatsAs(one));
		XMPPConnection first = SoukeApplication.chatConnection.getConnection();
		first.disconnect(); // the connection drops: the app logs in again
		waitFor(() -> chatsAs(one) && SoukeApplication.chatConnection.getConnection() != first);

		// settings -> log out, and the chat ends with it: nothing logs user one in again
		SettingsActivity settings = settings(home);
		click(settings, R.id.exit);
		choose(0);
		waitFor(settings::isFinishing);
		Thread.sleep(3000); // past the app's reconnect delay
		assertNull(SoukeApplication.chatConnection.getConnection());
		shadowOf(home).receiveResult(shadowOf(home).peekNextStartedActivityForResult().intent, 121, null);

		// user two logs in on the same app and chats as himself
		HomeActivity second = loginToHome(open(nextStarted(home)), two);
		waitFor(() -> chatsAs(two));
		SktChatActivity chat = chatWithTheFriend(second).get();
		type(chat, R.id.msg_et, "我是新用户");
		click(chat, R.id.msg_send_btn);
		Message sent = hanGot.poll(10, TimeUnit.SECONDS);
		assertTrue(sent.getFrom().startsWith(two.id + "@"));
		assertEquals("我是新用户", new JSONObject(sent.getBody()).getString("content"));

		// user one's session is gone but his chat account stays: he logs in on the app's resource
		XMPPConnection check = new XMPPConnection(new ConnectionConfiguration("127.0.0.1", 5222));
		check.connect();
		try {
			check.login(one.id, AppUtils.md5(one.id), "Smack");
		} finally {
			check.disconnect();
		}
		assertTrue(chatsAs(two));
	}

	@Test
	public void twoUsersChatOpenClosedAndEarlierMessagesByPullingDown() throws Exception {
		for (int i = 1; i <= 3; i++) {
			newUser("1390000000" + i, "secret0"); // so these two are not the first users other tests log in as
		}
		Store.User me = newUser("13800000001", "secret1");
		Store.User han = newUser("13800000002", "secret2");
		han.profile.put("userNickname", "韩梅梅");
		FriendsApi.of(server).befriend(me.id, han.id);
		BlockingQueue<Message> hanGot = logIn(han);

		HomeActivity home = loginToHome(me);
		Robolectric.buildService(AxChatService.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService())
				.create().startCommand(0, 1); // as the system runs the service the app starts
		waitFor(() -> SoukeApplication.chatConnection.getConnection() != null
				&& SoukeApplication.chatConnection.getConnection().isAuthenticated());

		ActivityController<SktChatActivity> chatScreen = chatWithTheFriend(home);
		SktChatActivity chat = chatScreen.get();
		assertEquals("韩梅梅", ((TextView) chat.findViewById(R.id.title_text)).getText().toString());

		type(chat, R.id.msg_et, "你好，在吗？");
		click(chat, R.id.msg_send_btn);
		JSONObject sent = new JSONObject(hanGot.poll(10, TimeUnit.SECONDS).getBody());
		assertEquals("你好，在吗？", sent.getString("content"));
		assertEquals(me.id, sent.getString("from_uid"));

		// her answers show in the open chat
		for (int i = 1; i <= 11; i++) {
			write(han, me, "回复" + i, "2030-01-01 10:00:" + (10 + i));
		}
		waitFor(() -> chat.messageAdapter.getCount() == 12);
		assertEquals("回复11", content(chat, 11));
		chatScreen.pause().stop().destroy();

		// opened again: the newest ten; pulling down brings the two before them
		ActivityController<SktChatActivity> again = Robolectric.buildActivity(SktChatActivity.class,
				chat.getIntent()).setup();
		SktChatActivity reopened = again.get();
		assertEquals(10, reopened.messageAdapter.getCount());
		assertEquals("回复2", content(reopened, 0));
		SwipeRefreshLayout.OnRefreshListener pull = (SwipeRefreshLayout.OnRefreshListener) reopened
				.getSupportFragmentManager().getFragments().get(0);
		pull.onRefresh();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertEquals(12, reopened.messageAdapter.getCount());
		assertEquals("你好，在吗？", content(reopened, 0));
		again.pause().stop().destroy();

		// with the chat closed: the local database, the badge, a notification and the message centre
		final TextView badge = (TextView) home.findViewById(R.id.message_count);
		final String before = badge.getText().toString();
		write(han, me, "明天见", "2030-01-01 10:01:00");
		final ChatDao db = new ChatDao(home);
		waitFor(() -> db.countUnreadFrom(me.id, han.id) == 1 && !before.equals(badge.getText().toString()));
		assertEquals(Integer.parseInt(before) + 1, Integer.parseInt(badge.getText().toString()));
		Notification n = shadowOf((NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(0x2537);
		assertNotNull(n);
		assertEquals("韩梅梅:明天见", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

		tab(home, R.id.tab_message);
		final ListView centre = (ListView) home.findViewById(R.id.business_and_reward_list);
		waitFor(() -> centre != null && centre.getAdapter() != null
				&& ((HeaderViewListAdapter) centre.getAdapter()).getWrappedAdapter().getCount() > 4);
		View row = null; // her conversation, among the assistants
		for (int i = 0; row == null; i++) {
			View r = ((HeaderViewListAdapter) centre.getAdapter()).getWrappedAdapter().getView(i, null, centre);
			row = "韩梅梅".equals(((TextView) r.findViewById(R.id.item_news_title)).getText().toString()) ? r : null;
		}
		assertEquals("明天见", ((TextView) row.findViewById(R.id.item_news_content)).getText().toString());
		assertEquals("1", ((TextView) row.findViewById(R.id.item_news_tag_count)).getText().toString());
	}

	@Test
	public void chatScreenTurnedStillSends() throws Exception {
		for (int i = 1; i <= 5; i++) {
			newUser("1390000000" + i, "secret0"); // so these two are not the users other tests log in as
		}
		Store.User me = newUser("13800000006", "secret1"), han = newUser("13800000007", "secret2");
		FriendsApi.of(server).befriend(me.id, han.id);
		BlockingQueue<Message> hanGot = logIn(han);
		HomeActivity home = loginToHome(me);
		waitFor(() -> chatsAs(me));
		ActivityController<SktChatActivity> chatScreen = chatWithTheFriend(home);
		chatScreen.recreate(); // the phone is turned: the restored chat list is the one shown
		SktChatActivity chat = chatScreen.get();
		assertEquals(1, chat.getSupportFragmentManager().getFragments().size());
		type(chat, R.id.msg_et, "转过屏了");
		click(chat, R.id.msg_send_btn);
		assertEquals("转过屏了", new JSONObject(hanGot.poll(10, TimeUnit.SECONDS).getBody()).getString("content"));
		assertEquals("转过屏了", content(chat, 0));
	}
}
