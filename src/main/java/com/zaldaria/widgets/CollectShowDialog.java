/*
 * Dialog shown for a collected client, with two buttons. OK opens OpenServiceActivity; cancel
 * opens ClientDetailsActivity with the client and keyword stored through setSearchArgs. Every
 * click handled here starts the chosen activity and then dismisses the dialog.
 */
package com.zaldaria.widgets;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.zaldaria.R;
import com.zaldaria.activites.ClientDetailsActivity;
import com.zaldaria.activites.OpenServiceActivity;
import com.zaldaria.model.Client;

/**
 * 
 * 采集到客户的对话框
 * 
 */
public class CollectShowDialog extends Dialog implements View.OnClickListener {
	/**
	 * Kept to start both activities.
	 */
	private Context context = null;
	public Client client;
	public String keyword;

	public CollectShowDialog(Context context) {
		super(context, R.style.CustomDialog);
		setContentView(R.layout.dialog_collect_show);
		this.context = context;
		findViewById(R.id.dialog_cancel).setOnClickListener(this);
		findViewById(R.id.dialog_ok).setOnClickListener(this);
	}

	/**
	 * Must be called before a cancel tap, or both extras are sent as null.
	 */
	public void setSearchArgs(Client client, String keyword) {
		this.client = client;
		this.keyword = keyword;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_ok:
			context.startActivity(new Intent(context, OpenServiceActivity.class));
			break;
		case R.id.dialog_cancel:
			//立即跟进
			Intent intent = new Intent(context, ClientDetailsActivity.class);
			// The client and the keyword are sent under two separate extra keys.
			intent.putExtra("Search_Client_Extra", client);
			intent.putExtra("Search_Client_Keyword_Extra",
					keyword);
			context.startActivity(intent);
			break;
		}
		dismiss();
	}
}
