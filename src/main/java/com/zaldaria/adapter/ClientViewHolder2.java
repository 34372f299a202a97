/*
 * Holds a client row's views; CallClickListener reads phoneView from it when tapped.
 */
package com.zaldaria.adapter;

import android.widget.ImageButton;
import android.widget.TextView;

class ClientViewHolder2 {
	TextView nameView;
	TextView phoneView;
	TextView contactView;
	ImageButton callButton;
	final ClientAdapter3 adapter;

	ClientViewHolder2(ClientAdapter3 adapter) {
		this.adapter = adapter;
	}
}
