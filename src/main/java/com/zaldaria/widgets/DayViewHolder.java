/*
 * Caches one day cell's sign icon and number views, so SignDayAdapter can reuse recycled cells.
 */
package com.zaldaria.widgets;

import android.widget.ImageView;
import android.widget.TextView;

class DayViewHolder {

	final SignDayAdapter adapter;

	ImageView signIcon;
	TextView dayNumView;

	DayViewHolder(SignDayAdapter adapter) {
		this.adapter = adapter;
	}

}
