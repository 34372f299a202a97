package com.zaldaria.adapter;

import android.widget.TextView;

/**
 * Keeps the five TextViews of one item_withdrawals row, so WithdrawalAdapter can restyle them on
 * reuse.
 */
class WithdrawalHolder {
	
	final WithdrawalAdapter adapter;
	TextView titleView;
	TextView statusView;
	TextView timeView;
	TextView accountView;
	TextView priceView;
	
	WithdrawalHolder(WithdrawalAdapter adapter){
		this.adapter = adapter;
	}

}
