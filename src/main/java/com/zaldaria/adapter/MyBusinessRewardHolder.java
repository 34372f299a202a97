/*
 * Keeps the six TextViews of one item_my_business_reward row, so MyBusinessRewardAdapter can set
 * them again without repeated id lookups.
 */
package com.zaldaria.adapter;

import android.widget.TextView;

class MyBusinessRewardHolder {
	
	final MyBusinessRewardAdapter adapter;
	TextView dateView;
	TextView detailsDescView;
	TextView nameView;
	TextView stageView;
	TextView integralView;
	TextView statusView;

	MyBusinessRewardHolder(MyBusinessRewardAdapter adapter) {
		this.adapter = adapter;
	}
	
}
