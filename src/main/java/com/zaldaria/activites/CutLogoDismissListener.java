/*
 * Ties the closing of the logo picture popup to the activity's overlay view and to the bitmap it
 * currently holds.
 */
package com.zaldaria.activites;

import android.view.View;
import android.widget.PopupWindow;

/**
 * logo图片选择弹窗关闭监听
 * 
 * @说明 隐藏对话框遮罩并回收Bitmap
 */
class CutLogoDismissListener implements PopupWindow.OnDismissListener {

	final CutLogoActivity activity;

	CutLogoDismissListener(CutLogoActivity parent) {
		this.activity = parent;
	}

	@Override
	public void onDismiss() {
		activity.pictureDialogView.setVisibility(View.GONE);

		/**
		 * 手动清除Bitmap实例,尽快释放其所占用的的内存
		 */
		if (activity.currentBitmap != null && !activity.currentBitmap.isRecycled()) {
			activity.currentBitmap.recycle();
			// The isRecycled check keeps the bitmap from being recycled twice. Setting the field
			// to null tells the activity that no bitmap is held any more.
			activity.currentBitmap = null;
		}
	}

}
