/*
 * Does the local bookkeeping for a sent chat message. It marks the message and stores it through
 * messageDao, then records the conversation for the current user, updating an existing one or
 * inserting a new one.
 */
package com.zaldaria.activites;

import com.zaldaria.im.ChatMessage;
import com.zaldaria.im.ConversationItem;
import com.zaldaria.model.UserInfo;

class SktChatSendRunnable implements Runnable {
    final SktChatActivity activity;
    private final String content;
    private final String date;
    private final ChatMessage message;

    SktChatSendRunnable(SktChatActivity sktChatActivity, ChatMessage chatMessage, String content, String date) {
        this.activity = sktChatActivity;
        this.message = chatMessage;
        this.content = content;
        this.date = date;
    }

    @Override // java.lang.Runnable
    public void run() {
        // Sets ctype to 1 before the insert so the saved row has that value.
        this.message.ctype = 1;
        this.activity.messageDao.insertMessage(this.message);
        // An existing conversation only gets new last content and time. Otherwise a new one is
        // built with the friend's id, icon, account and nickname.
        if (this.activity.messageDao.contactExists(this.activity.friend.friendId, UserInfo.getUserId())) {
            this.activity.messageDao.updateContact(this.activity.friend.friendId, this.content, this.date, UserInfo.getUserId());
            return;
        }
        ConversationItem conversationItem = new ConversationItem();
        conversationItem.userId = this.activity.friend.friendId;
        conversationItem.userIcon = this.activity.friend.userIcon;
        conversationItem.userAccount = this.activity.friend.userAccount;
        conversationItem.userNick = this.activity.friend.nickname;
        conversationItem.date = this.date;
        conversationItem.content = this.content;
        // The new conversation is stored under the current user's id, the same id the exists check
        // used.
        this.activity.messageDao.insertContact(UserInfo.getUserId(), conversationItem);
    }
}
