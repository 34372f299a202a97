/*
 * View holder with fields for an avatar, several text lines, a thumbnail and a container, tied to
 * a BaseListAdapter. Its protected constructor limits creation to this package and subclasses.
 */
package com.zaldaria.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldaria.widgets.XCRoundRectImageView;

public class ListItemHolder {
	XCRoundRectImageView avatar;
	TextView nameView;
	TextView phoneView;
	TextView contactView;
	TextView statusView;
	TextView dateView;
	TextView amountView;
	TextView remarkView;
	ImageView thumbnail;
	LinearLayout container;
	final BaseListAdapter adapter;

	protected ListItemHolder(BaseListAdapter adapter) {
		this.adapter = adapter;
	}
}
