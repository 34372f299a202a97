/*
 * Keeps the five TextViews of one item_unbusiness row for reuse by UnbusinessRewardAdapter.
 */
package com.zaldaria.adapter;

import android.widget.TextView;

class UnbusinessRewardHolder {
	
	final UnbusinessRewardAdapter adapter;
	TextView dateView;
	TextView detailsDescView;
	TextView nameView;
	TextView stageView;
	TextView contactView;

	UnbusinessRewardHolder(UnbusinessRewardAdapter adapter) {
		this.adapter = adapter;
	}
	
}
