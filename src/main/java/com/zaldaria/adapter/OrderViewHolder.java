/*
 * Caches one order row's name, date and client count views through the view tag.
 */
package com.zaldaria.adapter;

import android.widget.TextView;

class OrderViewHolder {
	final BusinessOrderAdapter owner;
	OrderViewHolder(BusinessOrderAdapter owner){
		this.owner=owner;
	}
	TextView nameView,dateView, clientCountView;
}
