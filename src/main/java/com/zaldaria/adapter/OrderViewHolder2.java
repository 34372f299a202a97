/*
 * Holds a product row's image and title views; OrderImageLoadListener draws into picView.
 */
package com.zaldaria.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class OrderViewHolder2 {
	ImageView picView;
	TextView descView;
	final BusinessOrderAdapter2 adapter;

	OrderViewHolder2(BusinessOrderAdapter2 adapter) {
		this.adapter = adapter;
	}
}
