package com.zaldaria.im;

import com.zaldaria.application.SoukeApplication;

import java.lang.reflect.Field;
import java.util.Collection;

import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.XMPPConnection;

/**
 * Ends the app's chat connection after a test. The app keeps it in statics that outlive the test: left behind, it
 * keeps the user's chat session, so the chat server refuses the next test's login as that user; and its
 * ReconnectListener reconnects it whenever it closes. So the listeners go first.
 */
public final class ChatConnections {
	private ChatConnections() {
	}

	public static void close() throws Exception {
		XMPPConnection connection = ImConnectionManager.connection;
		if (connection != null) {
			Field listeners = Connection.class.getDeclaredField("connectionListeners");
			listeners.setAccessible(true);
			((Collection<?>) listeners.get(connection)).clear();
		}
		if (SoukeApplication.chatConnection != null) {
			SoukeApplication.chatConnection.disconnect(); // also forgets the chats made on it
		}
	}
}
