/*
 * OK action of ClientAdapter3's service dialog. It closes the dialog first, then opens
 * OpenServiceActivity from the adapter's activity.
 */
package com.zaldaria.adapter;

import android.content.Intent;
import android.view.View;

import com.zaldaria.activites.OpenServiceActivity;

class OpenServiceClickListener implements View.OnClickListener {
	final ClientAdapter3 adapter;

	OpenServiceClickListener(ClientAdapter3 adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		this.adapter.serviceDialog.dismiss();
		this.adapter.activity.startActivity(new Intent(this.adapter.activity,
				OpenServiceActivity.class));
	}
}
