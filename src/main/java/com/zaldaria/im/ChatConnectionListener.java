package com.zaldaria.im;

import org.b.a.c_2;
import org.b.a.g_2;

/**
 * 为连接添加消息监听器
 */
class ChatConnectionListener implements g_2 {
	/**
	 * The authenticated flag is ignored; a forwarder is attached either way.
	 */
	@Override
	public void a(c_2 conn, boolean authenticated) {
		//为连接添加消息监听器
		conn.a(new ChatBroadcastForwarder(this));
	}
}
