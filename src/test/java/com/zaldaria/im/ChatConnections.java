package com.zaldaria.im;

import com.zaldaria.application.SoukeApplication;

/**
 * Ends the app's chat connection after a test, as a logout does. The app keeps it in statics that outlive the test:
 * left behind, it keeps the user's chat session, so the chat server refuses the next test's login as that user.
 */
public final class ChatConnections {
	private ChatConnections() {
	}

	public static void close() {
		if (SoukeApplication.chatConnection != null) {
			SoukeApplication.chatConnection.removeListener();
			SoukeApplication.chatConnection.disconnect(); // also forgets the chats made on it
		}
	}
}
