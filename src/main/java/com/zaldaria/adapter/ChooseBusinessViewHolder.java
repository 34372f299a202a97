/*
 * Holds the title and date views of a pick-list row between binds.
 */
package com.zaldaria.adapter;

import android.widget.TextView;

class ChooseBusinessViewHolder {
	TextView titleView;
	TextView dateView;
	final ChooseBusinessAdapter adapter;

	ChooseBusinessViewHolder(ChooseBusinessAdapter adapter) {
		this.adapter = adapter;
	}
}
