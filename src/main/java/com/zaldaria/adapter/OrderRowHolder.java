/*
 * Holds three row TextViews along with a ClientAdapter reference.
 */
package com.zaldaria.adapter;

import android.widget.TextView;

class OrderRowHolder {
	final ClientAdapter order;
	OrderRowHolder(ClientAdapter order){
		this.order=order;
	}
	
	TextView nameView,dateView,detailView;
}
