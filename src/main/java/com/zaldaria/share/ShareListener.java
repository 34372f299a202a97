/*
 * Reports the outcome of a Tencent share request as an icon toast: cancellation and success use
 * the remind icon, and failure uses the prompt icon.
 */
package com.zaldaria.share;

import com.zaldaria.util.ToastUtils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class ShareListener implements IUiListener {

	@Override
	public void onCancel() {
		ToastUtils.showIconToast(ToastUtils.iconRemind, "分享取消");
	}

	@Override
	public void onComplete(Object response) {
		ToastUtils.showIconToast(ToastUtils.iconRemind, "分享成功");
	}

	@Override
	public void onError(UiError e) {
		ToastUtils.showIconToast(ToastUtils.iconPrompt, "分享失败");
	}
}
