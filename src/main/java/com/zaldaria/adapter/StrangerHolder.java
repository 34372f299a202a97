/*
 * Caches the avatar, name, industry, area and badge views of one item_stranger row, so
 * StrangerAdapter reaches them through the view tag.
 */
package com.zaldaria.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.zaldaria.widgets.CircleImageView;

class StrangerHolder {
	final StrangerAdapter adapter;
	CircleImageView avatarView;
	TextView nameView;
	TextView industryView;
	TextView areaView;
	ImageView authBadge;

	StrangerHolder(StrangerAdapter adapter) {
		this.adapter = adapter;
	}

}
