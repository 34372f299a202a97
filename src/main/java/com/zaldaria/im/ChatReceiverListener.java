/*
 * Callback that receives each parsed chat message along with the sender's nick, icon and account.
 */
package com.zaldaria.im;

/**
 * 自定义机制：要求实现者编写处理接收到详细数据的方法。
 */
public interface ChatReceiverListener {
	public void onMessage(ChatMessage message, String nick, String icon, String account);
}
