/*
 * A second popup dismiss listener that does the same as FriendDetailsDismiss: it sets the
 * activity's mask to GONE.
 */
package com.zaldaria.activites;

import android.view.View;
import android.widget.PopupWindow;

class FriendDetailsDismissSecond implements PopupWindow.OnDismissListener {
	
	final FriendDetailsActivity activity;
	
	FriendDetailsDismissSecond(FriendDetailsActivity parent) {
		this.activity = parent;
	}
	
	@Override
	public void onDismiss() {
	    activity.mask.setVisibility(View.GONE);
	}

}
