/*
 * Callback that SharePopup calls just before sending to WeChat favorites.
 */
package com.zaldaria.widgets;

public interface WeChatShareListener {
	public void onFavoriteShare();
}
