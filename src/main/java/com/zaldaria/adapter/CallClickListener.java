/*
 * Handles the call button on a client row according to the static UserInfo service state. State 1
 * dials the number the row's phone view shows at tap time, so a recycled row dials its current
 * client. State 3 toasts and opens OpenServiceActivity, and any other state shows the adapter's
 * shared service dialog.
 */
package com.zaldaria.adapter;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.zaldaria.R;
import com.zaldaria.activites.OpenServiceActivity;
import com.zaldaria.model.UserInfo;
import com.zaldaria.util.ToastUtils;

class CallClickListener implements View.OnClickListener {
	final ClientAdapter3 adapter;

	private final ClientViewHolder2 holder;

	CallClickListener(ClientAdapter3 adapter, ClientViewHolder2 holder) {
		this.adapter = adapter;
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {
		if (UserInfo.getServiceState() == 1) {
			try {
				Intent intent = new Intent("android.intent.action.DIAL",
						Uri.parse("tel:" + holder.phoneView.getText().toString()));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				this.adapter.activity.startActivity(intent);
			} catch (Exception e) {
				ToastUtils.showIconToast(ToastUtils.iconPrompt,
						R.string.call_error);
			}
		} else if (UserInfo.getServiceState() == 3) {
			ToastUtils.showIconToast(ToastUtils.iconPrompt,
					R.string.service_status_2);
			this.adapter.activity.startActivity(new Intent(adapter.activity,
					OpenServiceActivity.class));
		} else {
			this.adapter.serviceDialog.show();
		}
	}
}
