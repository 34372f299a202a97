/*
 * Reacts to a tap on a client row according to the static UserInfo service state. State 1 opens
 * details with the client and the adapter's keyword. State 4 switches between the contact dialog
 * and direct opens, and state 3 toasts and opens OpenServiceActivity. Any other state shows the
 * service dialog.
 */
package com.zaldaria.adapter;

import android.content.Intent;
import android.view.View;

import com.zaldaria.R;
import com.zaldaria.activites.ClientDetailsActivity;
import com.zaldaria.activites.OpenServiceActivity;
import com.zaldaria.model.Client;
import com.zaldaria.model.UserInfo;
import com.zaldaria.util.ToastUtils;

class ClientClickListener2 implements View.OnClickListener {
	final ClientAdapter3 adapter;

	private final Client client;

	ClientClickListener2(ClientAdapter3 adapter, Client client) {
		this.adapter = adapter;
		this.client = client;
	}

	@Override
	public void onClick(View v) {
		if (UserInfo.getServiceState() == 1) {
			Intent intent = new Intent(adapter.activity,
					ClientDetailsActivity.class);
			intent.putExtra("Search_Client_Extra", client);
			intent.putExtra("Search_Client_Keyword_Extra", adapter.keyword);
			adapter.activity.startActivity(intent);
		} else if (UserInfo.getServiceState() == 4) {
			// Trace from promptEnabled true: tap 1 shows the dialog and resets the count to 0.
			// Taps 2 and 3 open details and raise the count to 2. Tap 4 sees 2, re-enables the
			// prompt and opens details. Tap 5 shows the dialog again.
			if (ClientAdapter3.promptEnabled) {
				this.adapter.contactDialog.setSearchArgs(this.client, this.adapter.keyword);
				this.adapter.contactDialog.show();
				ClientAdapter3.promptEnabled = false;
				ClientAdapter3.clickCount = 0;
			} else {
				if (ClientAdapter3.clickCount >= 2)
					ClientAdapter3.promptEnabled = true;

				ClientAdapter3.clickCount++;

				Intent intent = new Intent(adapter.activity,
						ClientDetailsActivity.class);
				intent.putExtra("Search_Client_Extra", client);
				intent.putExtra("Search_Client_Keyword_Extra", adapter.keyword);
				adapter.activity.startActivity(intent);
			}
		} else if (UserInfo.getServiceState() == 3) {
			ToastUtils.showIconToast(ToastUtils.iconPrompt,
					R.string.service_status_2);
			adapter.activity.startActivity(new Intent(adapter.activity,
					OpenServiceActivity.class));
		} else {
			adapter.serviceDialog.show();
		}
	}
}
