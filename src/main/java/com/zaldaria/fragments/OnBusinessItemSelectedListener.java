/*
 * Callback through which FriendDetailFragment reports a tapped business entry to its host.
 */
package com.zaldaria.fragments;

import com.zaldaria.model.SellInfo;

public interface OnBusinessItemSelectedListener{
	public void onBusinessSelected(SellInfo business);
}
