package com.zaldaria.activites;

import com.zaldaria.im.ChatMessage;
import com.zaldaria.im.ConversationItem;
import com.zaldaria.model.UserInfo;

/**
 * Saves a sent message, then updates its conversation or creates one.
 */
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
        // ctype is set before the insert so the stored row carries 1.
        this.message.ctype = 1;
        this.activity.messageDao.insertMessage(this.message);
        // An existing conversation only gets new last content and time. Otherwise a new one is
        // built with the friend's id, icon, company and name.
        if (this.activity.messageDao.hasConversation(this.activity.friend.userId, UserInfo.getUserId())) {
            this.activity.messageDao.updateConversation(this.activity.friend.userId, this.content, this.date, UserInfo.getUserId());
            return;
        }
        ConversationItem conversationItem = new ConversationItem();
        conversationItem.friendId = this.activity.friend.userId;
        conversationItem.friendIcon = this.activity.friend.icon;
        conversationItem.friendCompany = this.activity.friend.company;
        conversationItem.friendName = this.activity.friend.name;
        conversationItem.lastTime = this.date;
        conversationItem.lastContent = this.content;
        this.activity.messageDao.insertConversation(UserInfo.getUserId(), conversationItem);
    }
}
