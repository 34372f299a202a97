/*
 * When the industry popup closes, shows the picked item and stores its index as the pending
 * industry filter; an empty pick changes neither.
 */
package com.zaldaria.fragments;

import android.widget.PopupWindow;

class CallingDismissListener implements PopupWindow.OnDismissListener {

	final MarketSearchFragment owner;

	CallingDismissListener(MarketSearchFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onDismiss() {
		String calling = owner.callingPopup.takeSelectedItem();
		int callingIndex = owner.callingPopup.takeSelectedIndex();
		if (calling != null && !"".equals(calling)) {
			owner.callingText.setText(calling);
			// -1 is kept as is, so index 0 becomes 1 while "none" stays -1.
			if (callingIndex != -1) {
				// 索引从1开始
				callingIndex += 1;
			}
			owner.tempCallingId = callingIndex;
		}
	}

}
