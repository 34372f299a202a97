/*
 * Opens an SMS composer addressed to the client when the row's SMS button is tapped, using mobile
 * and falling back to phone.
 */
package com.zaldaria.adapter;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.zaldaria.R;
import com.zaldaria.model.Client;
import com.zaldaria.util.ToastUtils;

class ClientSmsListener implements View.OnClickListener{
	
	final ClientAdapter2 owner;
	
	private final Client client;
	 
	 
	ClientSmsListener(ClientAdapter2 owner,
			Client client) {
		this.owner=owner;
		this.client=client;
	}
	 
	@Override
	public void onClick(View v) {
		try {
			String phone = client.mobile;
			if(null==phone||"".equals(phone)){
				phone = client.phone;
			}
			if(null == phone || "".equals(phone)){
				ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.client_have_not_link_function);
			}else{
				// ACTION_SENDTO with an smsto: URI addresses the message. Any exception while
				// starting it, such as no app handling the intent, ends in the sms_error toast.
				Intent i = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"+phone));
				owner.context.startActivity(i);
			}
		} catch (Exception e) {
			ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.sms_error);
		}
	}
	 
}
