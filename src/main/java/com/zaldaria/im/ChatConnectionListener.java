/*
 * Gives every chat the Smack chat manager creates a fresh ChatBroadcastForwarder, so its messages
 * reach the app as broadcasts.
 */
package com.zaldaria.im;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManagerListener;

/**
 * 为连接添加消息监听器
 */
class ChatConnectionListener implements ChatManagerListener {
	@Override
	public void chatCreated(Chat conn, boolean authenticated) {
		//为连接添加消息监听器
		conn.addMessageListener(new ChatBroadcastForwarder(this));
	}
}
