/*
 * Chat screen for one friend, passed as the serializable "Friend_Extra" extra, that hosts a
 * ChatFragment and answers its callbacks. onCreate reuses the fragment already in the container or
 * adds a new one, and registers this activity as its ChatListener and ListCreatedListener. The
 * fragment then calls createAdapter for the initial list, loadHistory for older pages, sendText
 * for outgoing text and onRemoteMessage for incoming messages. ChatDao supplies unread and history
 * messages and marks them read on destroy. The public static isActive and currentFriendId expose
 * which conversation is open to other code.
 */
package com.zaldaria.activites;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldaria.R;
import com.zaldaria.activites.base.BaseActivity;
import com.zaldaria.im.ChatDao;
import com.zaldaria.im.ChatFragment;
import com.zaldaria.im.ChatListener;
import com.zaldaria.im.ChatMessage;
import com.zaldaria.im.ImConnectionManager;
import com.zaldaria.im.ListCreatedListener;
import com.zaldaria.im.MessageAdapter;
import com.zaldaria.model.Friend;
import com.zaldaria.model.UserInfo;
import com.zaldaria.util.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class SktChatActivity extends BaseActivity implements OnClickListener, ChatListener, ListCreatedListener {

	public static boolean isActive;
	public static String currentFriendId;

	Friend friend;

	private ChatFragment chatFragment;

	private void initViews() {
		friend = (Friend) this.getIntent().getSerializableExtra("Friend_Extra");
		// Set on every creation and not cleared on destroy, so it keeps naming the last friend
		// opened.
		currentFriendId = friend.friendId;
		((TextView) this.findViewById(R.id.title_text)).setText(friend.nickname);
		findViewById(R.id.back_btn).setOnClickListener(this);
		ImageButton rightBtn = (ImageButton) findViewById(R.id.right_btn);
		rightBtn.setVisibility(View.VISIBLE);
		rightBtn.setOnClickListener(this);
	}

	ChatDao messageDao;
	MessageAdapter messageAdapter;
	private SimpleDateFormat dateFormat;
	/**
	 * Last history page loaded. It is pre-incremented before each query, so the first query asks
	 * for page 1.
	 */
	private int historyPage = 0;

	@Override
	public MessageAdapter createAdapter(ListView list) {
		messageAdapter = new MessageAdapter(this, new SktChatAvatarLoader(SktChatActivity.this));
		// Unread messages are shown first, and history page 1 is loaded only when there are none.
		// With unread messages historyPage stays 0, so the next loadHistory asks for page 1.
		ArrayList<ChatMessage> messages = messageDao.queryUnreadMessages(UserInfo.getUserId(), friend.friendId);
		if (messages.size() == 0) {// 无未读消息--》显示一页历史
			messages.clear();
			messages = messageDao.queryHistoryPage(UserInfo.getUserId(), friend.friendId, ++historyPage);
		}
		messageAdapter.addItems(messages);
		list.setAdapter(messageAdapter);
		// Scrolls to the last item so the newest message is visible.
		list.setSelection(messageAdapter.getCount() - 1);
		return messageAdapter;
	}

	@Override
	public void loadHistory(final ListView list, MessageAdapter ma) {
		++historyPage;
		final ArrayList<ChatMessage> historyMessages = messageDao.queryHistoryPage(UserInfo.getUserId(), friend.friendId, historyPage);
		// The query runs at once, but SktChatMessagesRunnable gets the page one second later on a
		// Handler bound to the calling thread's looper.
		new Handler().postDelayed(new SktChatMessagesRunnable(SktChatActivity.this, historyMessages), 1000);
	}

	@Override
	public void onRemoteMessage(ListView list, MessageAdapter ma, ChatMessage message) {
		message.ctype = 0;// 接收
		// Messages from other senders are marked as received but not shown in this conversation.
		if (message.fromUid.equals(friend.friendId)) {
			ma.addItem(message);
			list.setSelection(ma.getCount() - 1);
		}
	}

	@Override
	public void sendText(ListView list, MessageAdapter ma, String content) {

		// The timestamp uses the yyyy-MM-dd HH:mm:ss pattern set up in onCreate.
		String date = dateFormat.format(new Date());
		ChatMessage message = new ChatMessage();
		message.content = content;
		message.msgType = 2;
		message.fromUid = UserInfo.getUserId();
		message.toUid = friend.friendId;
		message.createDate = date;
		message.ctype = 1;// 发送
		message.isRead = 8;
		try {
			// The message is sent before it is shown. Any exception shows the error toast and
			// returns, so a failed send neither appears in the list nor reaches the background
			// thread.
			ImConnectionManager.createChat(friend.friendId, null)
					.sendMessage(message.toJson(UserInfo.getNick(), UserInfo.getIcon(), UserInfo.getAccount()));
		} catch (Exception e) {
			System.out.println(e);
			ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.request_error_prompt);
			return;
		}
		ma.addItem(message);
		list.setSelection(ma.getCount() - 1);// 滚到最后
		// The remaining work gets the message, content and timestamp and runs on a new thread, off
		// the UI thread.
		new Thread(new SktChatSendRunnable(SktChatActivity.this, message, content, date)).start();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			onBackPressed();
			break;
		case R.id.right_btn:
			Intent intent = new Intent(SktChatActivity.this, FriendDetailsActivity.class);
			intent.putExtra("Friend_Extra", this.friend);
			startActivity(intent);
			// finish closes the chat, so going back from the details screen does not return here.
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sktchat);
		initViews();
		FragmentManager ft = getSupportFragmentManager();
		FragmentTransaction fts = ft.beginTransaction();// 开启事务
		messageDao = new ChatDao(this);
		chatFragment = (ChatFragment) ft.findFragmentById(R.id.sktchat_layout);
		// After a configuration change the framework restores the fragment into sktchat_layout, so
		// only a missing one is added. Listeners are set in both cases so they point at this
		// activity instance.
		boolean isNewFragment = chatFragment == null;
		if (isNewFragment) {
			chatFragment = new ChatFragment();
		}
		chatFragment.setChatReceiverAction("com.zaldaria.im.receiver");
		chatFragment.setChatListener((ChatListener) this);
		chatFragment.setListCreatedListener((ListCreatedListener) this);
		if (isNewFragment) {
			fts.add(R.id.sktchat_layout, chatFragment);
		}
		fts.commit();// 一定要提交
		dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	}

	private void setMessagesRead(String uid, String friendId) {
		messageDao.markMessagesRead(uid, friendId);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Marks this friend's messages read when the screen is destroyed.
		setMessagesRead(UserInfo.getUserId(), friend.friendId);
		isActive = false;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Set here and cleared only in onDestroy, so it stays true while the activity is stopped
		// but not destroyed.
		isActive = true;
	}
}
