/*
 * Forwards a client row tap to the adapter's actionListener, with the position and Client captured
 * at bind time.
 */
package com.zaldaria.adapter;

import android.view.View;

import com.zaldaria.model.Client;

class ClientClickListener implements View.OnClickListener{
	final ClientAdapter2 owner;
	
	private final int position;
	private final Client client;
		
	 
	ClientClickListener(ClientAdapter2 owner, int position,
			Client client) {
		this.owner=owner;
		this.position=position;
		this.client=client;
	}
	
	@Override
	public void onClick(View v) {
		// The listener is read at tap time, so one set after binding still receives taps.
		if(null!=owner.actionListener){
			owner.actionListener.onClientAction(position, client);
		}
	}
	 
}
