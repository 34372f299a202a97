/*
 * Both methods read their system property on every call, so a new value takes effect on the next
 * request.
 */
package com.zaldaria.util;

/**
 * 服务器地址设置：系统属性 zaldaria.server（如 http://127.0.0.1:8080）设置后，
 * 所有服务器地址的协议和主机都换成它；zaldaria.chat.host 设置后，聊天服务器主机换成它。
 * 未设置时地址保持不变。
 */
public class ServerUrls {

	public static String of(String url) {
		String server = System.getProperty("zaldaria.server");
		if (url == null || server == null || "".equals(server)) {
			return url;
		}
		int start = url.indexOf("://");
		if (start < 0) {
			return url;
		}
		int end = url.indexOf('/', start + 3);
		String host = url.substring(start + 3, end < 0 ? url.length() : end);
		// m.<host> 页面放在 /m/ 下
		String prefix = host.startsWith("m.") ? "/m" : "";
		return server + prefix + (end < 0 ? "/" : url.substring(end));
	}

	public static String chatHost(String host) {
		String chat = System.getProperty("zaldaria.chat.host");
		return chat == null || "".equals(chat) ? host : chat;
	}
}
