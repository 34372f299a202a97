/*
 * Receives incoming chat messages. Each message, with the sender's name, avatar and account, goes
 * to a new HomeMessageRunnable started on its own thread.
 */
package com.zaldaria.activites;

import com.zaldaria.im.ChatMessage;
import com.zaldaria.im.ChatReceiverListener;

class HomeMessageListener implements ChatReceiverListener {

    final HomeActivity activity;

    HomeMessageListener(HomeActivity parent) {
        this.activity = parent;
    }

    @Override
    public void onMessage(ChatMessage message, String name, String avatar, String account) {

        new Thread(new HomeMessageRunnable(this, message, name, avatar, account)).start();
    }

}
