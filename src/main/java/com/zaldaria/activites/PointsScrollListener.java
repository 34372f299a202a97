/*
 * Switches the points screen header as the list scrolls. Once the first item scrolls off, the
 * title becomes the gift title and the points panel appears; back at the top, both revert.
 */
package com.zaldaria.activites;

import android.view.View;

import com.zaldaria.R;
import com.zaldaria.widgets.zrclist.ZrcAbsListView;
import com.zaldaria.widgets.zrclist.ZrcScrollListener;

class PointsScrollListener implements ZrcScrollListener {

	final PointsActivity activity;

	PointsScrollListener(PointsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScrollStateChanged(ZrcAbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(ZrcAbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		// The visibility checks make each switch happen once per crossing rather than on every
		// scroll callback; for example, scrolling from item 3 to item 4 changes nothing.
		if (firstVisibleItem > 0 && activity.pointsPanel.getVisibility() == View.GONE) {
			activity.titleView.setText(R.string.get_gift);
			activity.pointsPanel.setVisibility(View.VISIBLE);
		} else if (firstVisibleItem == 0 && activity.pointsPanel.getVisibility() == View.VISIBLE) {
			activity.titleView.setText(R.string.my_points);
			activity.pointsPanel.setVisibility(View.GONE);
		}

	}
}
