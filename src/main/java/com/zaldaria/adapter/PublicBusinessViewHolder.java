/*
 * Caches one public business row's date, name and detail views through the view tag.
 */
package com.zaldaria.adapter;

import android.widget.TextView;

class PublicBusinessViewHolder {
	final PublicBusinessAdapter owner;
	
	PublicBusinessViewHolder(PublicBusinessAdapter owner){
		this.owner=owner;
	}
	
	TextView dateView, nameView, detailView;
}
