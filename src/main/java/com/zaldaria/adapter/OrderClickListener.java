/*
 * Forwards an order row tap to the adapter's listener, with the position and Product captured at
 * bind time; with no listener set, the tap does nothing.
 */
package com.zaldaria.adapter;

import android.view.View;

import com.zaldaria.model.Product;

class OrderClickListener implements View.OnClickListener{
	
	final BusinessOrderAdapter owner;
	
	private final int position;
	private final Product order;

	OrderClickListener(BusinessOrderAdapter owner, int position, Product order){
		this.owner=owner;
		this.position=position;
		this.order=order;
	}
	
	@Override
	public void onClick(View v) {
		if(null!=owner.listener){
			owner.listener.onOrderClick(position, order);
		}
	}
	
}
