package com.zaldaria.activites;

import java.util.ArrayList;

/**
 * Adds the given history page above the adapter's messages when run.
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
        this.activity.messageAdapter.addItems(this.messages);
    }
}
