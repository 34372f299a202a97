/*
 * Smack message listener that turns each incoming message whose body looks like a JSON object into
 * an app-local broadcast carrying the raw body under chat_body_key, which ChatReceiver parses.
 */
package com.zaldaria.im;

import android.content.Intent;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.packet.Message;

/**
 * 监听到连接收到新消息后，广播该消息
 */
class ChatBroadcastForwarder implements MessageListener {
	final ChatConnectionListener listener;
	ChatBroadcastForwarder(ChatConnectionListener l) {
		listener = l;
	}

	@Override
	public void processMessage(Chat conn, Message packet) {
		if(AxChatService.chatReceiverAction == null || ("").equals(AxChatService.chatReceiverAction)){
			throw new NullPointerException("你必须调用AxChatService.setChatReceiverAction(String action)，参数为AxChatReceiver注册的动作。");	
		}else{
			String strbody = packet.getBody();
			if(strbody == null || strbody.length() == 0) return;
			// Only a body that starts with { and ends with } is forwarded, e.g. {"cid":1} is
			// broadcast while plain hello is dropped without notice.
			boolean a = strbody.substring(0, 1).equals("{");						//判断第一个字符是{
			boolean b = strbody.substring((strbody.length()-1), strbody.length()).equals("}");
			if(a && b){
				Intent intent = new Intent(AxChatService.chatReceiverAction);
				// Setting the package keeps the broadcast inside this app; appContext is null
				// until AxChatService.onCreate has run.
				intent.setPackage(AxChatService.appContext.getPackageName());
				intent.putExtra("chat_body_key", strbody);
				AxChatService.appContext.sendBroadcast(intent);		//发送消息广播
			}
		}
	}
}
