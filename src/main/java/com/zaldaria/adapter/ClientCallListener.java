/*
 * Opens the dialer for a client row's call button, preferring mobile and falling back to phone.
 */
package com.zaldaria.adapter;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.zaldaria.R;
import com.zaldaria.model.Client;
import com.zaldaria.util.ToastUtils;

class ClientCallListener implements View.OnClickListener{
	
	final ClientAdapter2 owner;
	
	private final Client client;
	 
	 
	ClientCallListener(ClientAdapter2 owner,
			Client client) {
		this.owner=owner;
		this.client=client;
	}
	
	@Override
	public void onClick(View v) {
		try {
			String phone = client.mobile;
			// A null or empty mobile falls back to phone; if both are null or empty, a prompt
			// toast is shown instead of dialing.
			if(null==phone||"".equals(phone)){
				phone = client.phone;
			}
			if(null == phone || "".equals(phone)){
				ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.client_have_not_link_function);
			}else{
				Intent intent=new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+phone));    
		        // The adapter holds a plain Context, and starting an activity from a non-Activity
		        // context needs FLAG_ACTIVITY_NEW_TASK. Any exception while starting it ends in
		        // the call_error toast.
		        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		        owner.context.startActivity(intent);
			}
		} catch (Exception e) {
			ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.call_error);
		}
	}
	 
}
