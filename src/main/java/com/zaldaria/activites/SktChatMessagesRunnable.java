package com.zaldaria.activites;

import java.util.ArrayList;

/**
 * Replaces the adapter's messages with the given list when run.
 */
class SktChatMessagesRunnable implements Runnable {
    final SktChatActivity activity;
    private final ArrayList messages;

    SktChatMessagesRunnable(SktChatActivity sktChatActivity, ArrayList messages) {
        this.activity = sktChatActivity;
        this.messages = messages;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.activity.messageAdapter.setMessages(this.messages);
    }
}
