package com.zaldaria.im;

import android.widget.ListView;

/**
 * 自定义机制：要求实现者在该方法中编写参照ListView和adapter实现所有业务逻辑。
 */
public interface ChatListener {
	/**
	 * <h1>该方法中编写处理接收到的实时消息的逻辑</h1>
	 * @param listView
	 * @param adapter
	 * @param message
	 */
	public void onRemoteMessage(ListView listView, MessageAdapter adapter, ChatMessage message);
	/**
	 * <h1>该方法中编写发送文本消息的逻辑</h1>
	 * @param listView
	 * @param adapter
	 * @param content
	 */
	public void sendText(ListView listView, MessageAdapter adapter, String content);
	/**
	 * <h1>该方法中编写加载历史消息的逻辑</h1>
	 * @param listView
	 * @param adapter
	 */
	public void loadHistory(ListView listView, MessageAdapter adapter);
}
