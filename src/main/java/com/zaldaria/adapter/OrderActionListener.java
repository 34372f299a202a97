/*
 * Callbacks for taps and long presses on BusinessOrderAdapter rows, passing the row position and
 * order.
 */
package com.zaldaria.adapter;

import com.zaldaria.model.Product;

public interface OrderActionListener {

	void onOrderClick(int pos,Product order);
	
	void onOrderLongClick(int pos,Product order);
}
