/*
 * Caches one news row's logo, title, content and badge views through the row view's tag.
 */
package com.zaldaria.adapter;

import android.widget.TextView;

import com.zaldaria.widgets.CircleImageView;

class NewsViewHolder {
	final NewsAdapter owner;
	
	NewsViewHolder(NewsAdapter owner){
		this.owner=owner;
	}
	
	CircleImageView logoView;
	TextView titleView;
	TextView contentView;
	TextView tagCountView;
}
