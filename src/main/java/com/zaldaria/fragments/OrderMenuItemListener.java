/*
 * Handles the long-press menu's one entry. It closes the menu and stores the row in clickedIndex
 * before requesting deletion of that order's psId, because the delete reply removes the row at
 * that index.
 */
package com.zaldaria.fragments;

import android.view.View;
import android.view.View.OnClickListener;

import com.zaldaria.model.Product;

class OrderMenuItemListener implements OnClickListener {

	final BusinessListFragment owner;
	private final int position;
	private final Product order;

	OrderMenuItemListener(BusinessListFragment owner, int position, Product order) {
		this.owner = owner;
		this.position = position;
		this.order = order;
	}

	@Override
	public void onClick(View v) {
		owner.orderMenu.dismiss();
		owner.clickedIndex = position;
		owner.deleteOrder(order.psId);
	}
}
