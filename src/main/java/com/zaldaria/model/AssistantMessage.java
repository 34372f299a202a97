/*
 * Models one row of the assistant or conversation list: an icon, a display name, the latest
 * message with its type and time, and an unread badge count. A row is built from a
 * ConversationItem, by one of four static factories that fill a fixed assistant row, or as an
 * empty object filled by a parse method. The three parse methods read the same four message keys
 * and differ only in whether they also read the icon or the callback. None of them touches
 * unreadCount, displayName or assistantType, so those come from a constructor or factory.
 */
package com.zaldaria.model;

import com.zaldaria.R;
import com.zaldaria.application.SoukeApplication;
import com.zaldaria.im.ConversationItem;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 与小助手有关的实体类
 */
public class AssistantMessage implements Serializable {

	/**
	 * The four factory methods set assistantType to these values; an object built any other way
	 * keeps the field's initial -1, which matches none of them.
	 */
	public static final int TYPE_BUSINESS = 0;
	public static final int TYPE_REMIND = 1;
	public static final int TYPE_ADD = 2;
	public static final int TYPE_SALE = 3;
	/** 小助手类型 */
	public int assistantType = -1;

	/**
	 * Only the constructors and factories set this; the parse methods leave it unchanged.
	 */
	public int unreadCount;

	public String msgId;

	/**
	 * Holds either a drawable resource id written as a decimal string (factories) or an icon
	 * string taken from a conversation or the JSON userIcon key, so readers must tell the two
	 * forms apart.
	 */
	public String iconRes;

	public String displayName;
	/** 公司，或者备注，尽量使用这个display* */
	public String remark;

	public int msgType;

	public String msgContent;

	public String msgTime;
	/** 回调参数* */
	public String callback;

	public AssistantMessage() {

	}

	/**
	 * 根据实体，创建小助手实体类
	 * 
	 * @param conversation
	 *            会话实体类
	 * @param unreadCount
	 *            未读消息数
	 */
	public AssistantMessage(ConversationItem conversation, int unreadCount) {
		// The conversation's userId is a string and becomes msgId. The int unreadCount parameter is
		// the unread count of that conversation, shown as the badge.
		msgId = conversation.userId;
		iconRes = conversation.userIcon;
		displayName = conversation.userNick;
		remark = conversation.userAccount;
		msgTime = conversation.date;
		msgContent = conversation.content;
		msgType = conversation.type;

		this.unreadCount = unreadCount;
	}
	
	/**
	 * Each factory leaves msgId and msgTime empty and reads displayName from a string resource
	 * through the application context, so the name follows the device locale. Example:
	 * createBusinessAssistant(3, "hi") gives unreadCount 3, msgContent "hi" and assistantType
	 * TYPE_BUSINESS.
	 */
	public static AssistantMessage createBusinessAssistant(int unreadCount,String lastMessage){
		AssistantMessage assistant = new AssistantMessage();
		assistant.msgId = "";
		// The int resource id is turned into a string to fit the String field.
		assistant.iconRes = R.drawable.ic_business_assistant + "";
		assistant.msgContent = lastMessage;
		assistant.msgTime = "";
		assistant.displayName = SoukeApplication.getInstance().getApplicationContext().getString(R.string.business_assistant);
		assistant.unreadCount = unreadCount;
		assistant.assistantType = TYPE_BUSINESS;
		return assistant;
	}
	public static AssistantMessage createRemindAssistant(int unreadCount, String lastMessage) {
		AssistantMessage assistant = new AssistantMessage();
		assistant.msgId = "";
		assistant.iconRes = R.drawable.ic_remind_assistant + "";
		assistant.msgContent = lastMessage;
		assistant.msgTime = "";
		assistant.displayName = SoukeApplication.getInstance().getApplicationContext().getString(R.string.remind_assistant);
		assistant.unreadCount = unreadCount;
		assistant.assistantType = TYPE_REMIND;
		return assistant;
	}
	
	public static AssistantMessage createAddAssistant(int unreadCount, String lastMessage) {
		AssistantMessage assistant = new AssistantMessage();
		assistant.msgId = "";
		assistant.iconRes = R.drawable.ic_add_assistant + "";
		assistant.msgContent = lastMessage;
		assistant.msgTime = "";
		assistant.displayName = SoukeApplication.getInstance().getApplicationContext().getString(R.string.add_assistant);
		assistant.unreadCount = unreadCount;
		assistant.assistantType = TYPE_ADD;
		return assistant;
	}

	public static AssistantMessage createSaleAssistant(int unreadCount, String lastMessage) {
		AssistantMessage assistant = new AssistantMessage();
		assistant.msgId = "";
		assistant.iconRes = R.drawable.ic_sale_assistant + "";
		assistant.msgContent = lastMessage;
		assistant.msgTime = "";
		assistant.displayName = SoukeApplication.getInstance().getApplicationContext().getString(R.string.sale_assistant);
		assistant.unreadCount = unreadCount;
		assistant.assistantType = TYPE_SALE;
		return assistant;
	}

	/**
	 * A missing key gives an empty string, or 0 for msgType, and replaces whatever the field held
	 * before.
	 */
	public void parseWithIcon(JSONObject data) {
		msgId = data.optString("msgId");
		msgType = data.optInt("msgType");
		msgContent = data.optString("msgContent");
		msgTime = data.optString("msgTime");
		iconRes = data.optString("userIcon");
	}

	public void parseMessage(JSONObject data) {
		msgId = data.optString("msgId");
		msgType = data.optInt("msgType");
		msgContent = data.optString("msgContent");
		msgTime = data.optString("msgTime");
	}

	/**
	 * 在解析小助手消息的基础上，多解析回调的参数
	 * 
	 * @param data
	 */
	public void parseWithCallback(JSONObject data) {
		msgId = data.optString("msgId");
		msgType = data.optInt("msgType");
		msgContent = data.optString("msgContent");
		msgTime = data.optString("msgTime");

		// An absent callback key sets the field to an empty string.
		callback = data.optString("callback");
	}
}
