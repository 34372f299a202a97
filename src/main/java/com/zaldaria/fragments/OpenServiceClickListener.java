/*
 * Click handler that first dismisses the owning search fragment's dialog and then starts the
 * service-opening screen from that fragment.
 */
package com.zaldaria.fragments;

import android.content.Intent;
import android.view.View;

import com.zaldaria.activites.OpenServiceActivity;

class OpenServiceClickListener implements View.OnClickListener {
	final ClientSearchFragment owner;
	
	OpenServiceClickListener(ClientSearchFragment clientSearchFragment) {
		this.owner = clientSearchFragment;
	}

	@Override
	public void onClick(View v) {
		owner.dialog.dismiss();
		owner.startActivity(new Intent(owner.getActivity(), OpenServiceActivity.class));
	}
}
