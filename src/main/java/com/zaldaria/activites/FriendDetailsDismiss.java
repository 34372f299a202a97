/*
 * Hides the friend-details mask view whenever the popup it is attached to closes, so the mask
 * never stays visible after the popup.
 */
package com.zaldaria.activites;

import android.view.View;
import android.widget.PopupWindow;

/**
 * 好友详情弹窗关闭监听
 * 
 * @说明 弹窗关闭时隐藏遮罩
 */
class FriendDetailsDismiss implements PopupWindow.OnDismissListener {
	
	final FriendDetailsActivity activity;
	
	FriendDetailsDismiss(FriendDetailsActivity parent) {
		this.activity = parent;
	}
	
	@Override
	public void onDismiss() {
	    activity.mask.setVisibility(View.GONE);
	}

}
