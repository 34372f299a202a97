/*
 * Callback that fills a message row's avatar view, keyed by the message's ctype.
 */
package com.zaldaria.im;

import android.widget.ImageView;

/**
 * 自定义机制：要求实现者设置聊天图标中的用户头像。
 */
public interface AvatarLoader {
	public void loadAvatar(int ctype, ImageView imageView);
}
