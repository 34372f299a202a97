/*
 * Stand-in for the Tencent QQ open SDK listener (com.tencent.tauth.IUiListener), which can't be had here.
 */
package com.tencent.tauth;

public interface IUiListener {
	void onComplete(Object response);

	void onError(UiError error);

	void onCancel();
}
