/*
 * Keeps the avatar, the three text views and the badge of one provider row, so ProviderAdapter can
 * fill them again on reuse.
 */
package com.zaldaria.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class ProviderHolder {
	
	final ProviderAdapter adapter;
	ImageView iconView;
	TextView nameView;
	TextView dateView;
	TextView businessNameView;
	ImageView authBadge;
	
	ProviderHolder(ProviderAdapter adapter){
		this.adapter = adapter;
	}
	
}
