/*
 * Caches the views of one client row, so getView looks them up once per inflated view and reuses
 * them through the view tag.
 */
package com.zaldaria.adapter;

import android.widget.ImageButton;
import android.widget.TextView;

import com.zaldaria.widgets.CharacterView;

class ClientViewHolder {
	final ClientAdapter2 owner;
	ClientViewHolder(ClientAdapter2 owner){
		this.owner=owner;
	}
	CharacterView contactAvatarView;
	TextView officeNameView; 
	TextView typeView;
	TextView contactNameView;
	ImageButton callButton;
	ImageButton smsButton;
	
}
