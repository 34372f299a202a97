/*
 * Holds the content and date TextViews of one row, which BusinessAssistantAdapter sets again each
 * time the row is reused.
 */
package com.zaldaria.adapter;

import android.widget.TextView;

class BusinessAssistantHolder {
	final BusinessAssistantAdapter adapter;
	TextView contentView;
	TextView dateView;
	
	BusinessAssistantHolder(BusinessAssistantAdapter adapter){
		this.adapter = adapter;
	}

}
