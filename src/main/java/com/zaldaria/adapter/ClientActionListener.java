/*
 * Callback for a ClientAdapter2 row tap, passing the row position and its Client.
 */
package com.zaldaria.adapter;

import com.zaldaria.model.Client;

public interface ClientActionListener {
	
	void onClientAction(int pos, Client client);

}
