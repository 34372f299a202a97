/*
 * Dismiss callback for IntegralManageActivity's share popup: whenever the popup closes, by any
 * route, the screen's mask view is hidden again.
 */
package com.zaldaria.activites;

import android.view.View;
import android.widget.PopupWindow;

class IntegralShareDismissListener implements PopupWindow.OnDismissListener {

	final IntegralManageActivity activity;

	IntegralShareDismissListener(IntegralManageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss() {
		activity.maskView.setVisibility(View.GONE);
	}

}
