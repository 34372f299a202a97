/*
 * When the popup closes, sets the activity's mask view to GONE so it no longer shows.
 */
package com.zaldaria.activites;

import android.view.View;
import android.widget.PopupWindow;

class PointsPopupDismissListener implements PopupWindow.OnDismissListener {

	final PointsRaidersActivity activity;

	PointsPopupDismissListener(PointsRaidersActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss() {
		activity.maskView.setVisibility(View.GONE);
	}

}
