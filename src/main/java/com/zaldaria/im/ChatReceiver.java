/*
 * Broadcast receiver that parses the JSON body sent by ChatBroadcastForwarder into a ChatMessage
 * plus the sender's nick, icon and account, and passes them to its ChatReceiverListener.
 */
package com.zaldaria.im;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天消息接收者：
 * 接收广播发来的消息，解析后转到listener。
 */
public class ChatReceiver extends BroadcastReceiver{
	private ChatReceiverListener listener;
	
	/**
	 * Leaves listener null, so any matching broadcast then throws in onReceive.
	 */
	public ChatReceiver(){}
	
	public ChatReceiver(ChatReceiverListener l){
		listener = l;
	}
	
	/**
	 * （以广播形式传输消息）实时消息接收总枢纽：调用listener的方法对消息业务进行处理。
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		String allowAction = AxChatService.getChatReceiverAction();
		// Intents with any other action are ignored silently.
		if (intent.getAction().equals(allowAction)) {
			if (listener != null) {
				try {
					String msg_body = intent.getStringExtra("chat_body_key");
					JSONObject jobj = new JSONObject(msg_body);
					String nick = jobj.optString("nick");
					String icon = jobj.optString("icon");
					String fromAccount = jobj.optString("account");
					ChatMessage message = new ChatMessage(jobj);
					listener.onMessage(message, nick, icon, fromAccount);
				} catch (JSONException e) {
					// Malformed JSON is only logged; the message is dropped.
					System.err.println("JSON格式有误，消息接收失败！\n"+e);
				}
			}else{
				throw new NullPointerException("mAxChatReceiverListener为空，你可能在androidManifest.xml中注册了该广播，该广播只能动态注册，"
						+ "并且必须调用有参数的构造函数AxChatReceiver(OnAxChatReceiverListener listener)");
			}
		}
	}
}
