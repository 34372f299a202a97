/*
 * Forwards an order row long press to the adapter's listener, with the bound position and Product.
 */
package com.zaldaria.adapter;

import android.view.View;

import com.zaldaria.model.Product;

class OrderLongClickListener implements View.OnLongClickListener{
	
	final BusinessOrderAdapter owner;
	
	private final int position;
	private final Product order;
	
	OrderLongClickListener(BusinessOrderAdapter owner, int position, Product order){
		this.owner=owner;
		this.position=position;
		this.order=order;
	}
	
	@Override
	public boolean onLongClick(View v) {
		if(null!=owner.listener){
			owner.listener.onOrderLongClick(position, order);
		}
		// The press is consumed even when no listener is set.
		return true;
	}
}
