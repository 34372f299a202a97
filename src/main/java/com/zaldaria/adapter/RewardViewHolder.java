/*
 * Caches the six text views of one reward row through the view tag.
 */
package com.zaldaria.adapter;

import android.widget.TextView;

class RewardViewHolder {
	final RewardAdapter owner;
	
	RewardViewHolder(RewardAdapter owner){
		this.owner=owner;
	}
	
	TextView statusView, dateView, integralView, nameView, stageView, detailsView;
}
