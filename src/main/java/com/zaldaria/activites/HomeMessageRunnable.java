/*
 * Handles one incoming chat message in the background. It decides whether to notify, stores the
 * message, then creates or updates the sender's conversation entry for the current user. All of
 * this goes through the home activity's messageManager.
 */
package com.zaldaria.activites;

import com.zaldaria.im.ChatMessage;
import com.zaldaria.im.ConversationItem;
import com.zaldaria.model.UserInfo;

class HomeMessageRunnable implements Runnable {

    private final ChatMessage message;

    private final String name;

    private final String avatar;

    private final String account;

    final HomeMessageListener listener;

    HomeMessageRunnable(HomeMessageListener parent, ChatMessage message, String name,
            String avatar, String account) {

        this.listener = parent;

        this.message = message;

        this.name = name;
        this.avatar = avatar;
        this.account = account;
    }

    @Override
    public void run() {
        // Every message handled here has ctype set to 0 before it is stored.
        message.ctype = 0;

        // If the chat screen is active with this sender, no notification is shown and isRead is
        // set to 7. Otherwise the notification is shown and isRead is left as it was.
        if (SktChatActivity.isActive && message.fromUid.equals(SktChatActivity.currentFriendId)) {
            // 正在与发送者聊天时不显示通知
            message.isRead = 7;
        } else {
            listener.activity.showChatNotification(message, name);
        }

        // The message is inserted before the conversation entry is touched, and all of it runs on
        // this worker thread, not the UI thread.
        listener.activity.messageManager.insertMessage(message);

        // An existing conversation gets the latest content and createDate. A new one is built from
        // the sender's name, avatar and account that came with the message.
        if (listener.activity.messageManager.contactExists(message.fromUid, UserInfo.getUserId())) {
            listener.activity.messageManager.updateContact(message.fromUid, message.content, message.createDate,
                    UserInfo.getUserId());
        } else {
            ConversationItem conversationItem = new ConversationItem();
            conversationItem.userId = message.fromUid;
            conversationItem.userIcon = avatar;
            conversationItem.userAccount = account;
            conversationItem.userNick = name;
            conversationItem.date = message.createDate;
            conversationItem.content = message.content;
            listener.activity.messageManager.insertContact(UserInfo.getUserId(), conversationItem);
        }
    }

}
