/*
 * Caches a follow-up row's five text views so they are looked up only once, when the row is
 * inflated.
 */
package com.zaldaria.adapter;

import android.widget.TextView;

class ContactRewardViewHolder {
	TextView themeView;
	TextView contentView;
	TextView dateView;
	TextView stageView;
	TextView contactView;
	final ContactRewardAdapter adapter;

	ContactRewardViewHolder(ContactRewardAdapter adapter) {
		this.adapter = adapter;
	}
}
