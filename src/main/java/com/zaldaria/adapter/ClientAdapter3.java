/*
 * Lists Client search results with a name, a contact person, a phone number and a call button. The
 * call button's visibility follows the static UserInfo service state. The constructor builds one
 * service dialog, wired to OpenServiceClickListener and DismissClickListener, and one contact
 * dialog. Row listeners reach both dialogs through package fields. On every bind a row gets a new
 * CallClickListener and ClientClickListener2. The keyword stored by addItemsWithKeyword goes with
 * the tapped client to the details screen.
 */
package com.zaldaria.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zaldaria.R;
import com.zaldaria.model.Client;
import com.zaldaria.model.UserInfo;
import com.zaldaria.util.AppUtils;
import com.zaldaria.widgets.CollectDialog;
import com.zaldaria.widgets.CollectShowDialog;

import java.util.ArrayList;

public class ClientAdapter3 extends BaseAdapter {
	private ArrayList items;

	private LayoutInflater inflater;

	/**
	 * Used by the listeners to start activities; the dialogs are built on it too.
	 */
	Activity activity;

	String keyword;

	CollectDialog serviceDialog;

	CollectShowDialog contactDialog;

	/**
	 * Static, so it is shared by every instance. ClientClickListener2 clears it after showing the
	 * contact dialog and sets it again after a few direct opens.
	 */
	static boolean promptEnabled = true;

	/**
	 * Counts direct detail opens since the contact dialog last appeared; read together with
	 * promptEnabled.
	 */
	static int clickCount = 0;

	public ClientAdapter3(Activity activity) {
		this.inflater = LayoutInflater.from(activity);

		this.activity = activity;

		this.items = new ArrayList();

		this.serviceDialog = new CollectDialog(activity);
		this.serviceDialog.setTitleText(activity
				.getString(R.string.no_open_service));
		this.serviceDialog.setMessage(activity
				.getString(R.string.no_open_service_prompt));
		this.serviceDialog.setOkClickListener(new OpenServiceClickListener(this));
		this.serviceDialog.setOkText(R.string.open_new);
		this.serviceDialog.setCancelClickListener(new DismissClickListener(this));

		this.contactDialog = new CollectShowDialog(activity);
	}

	public void clear() {
		this.items.clear();
		this.notifyDataSetChanged();
	}

	/**
	 * The keyword replaces any earlier one for all rows. Listeners read it only when a row is
	 * tapped, so storing it after notifyDataSetChanged doesn't affect what is drawn.
	 */
	public void addItemsWithKeyword(ArrayList newItems, String keyword) {
		int length = this.items.size();
		if (length >= 300) {
			for (int i = 0; i < AppUtils.defaultLength; i++)
				this.items.remove(0);
		}

		this.items.addAll(newItems);

		this.notifyDataSetChanged();
		this.keyword = keyword;
	}

	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public Object getItem(int position) {
		return this.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ClientViewHolder2 holder;
		if (convertView == null) {
			holder = new ClientViewHolder2(this);

			convertView = this.inflater.inflate(R.layout.item_client, null);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.client_office_name);
			holder.phoneView = (TextView) convertView
					.findViewById(R.id.client_contact_phone);
			holder.contactView = (TextView) convertView
					.findViewById(R.id.client_contact_name);
			holder.callButton = (ImageButton) convertView
					.findViewById(R.id.client_phone);
			convertView.setTag(holder);
		} else {
			holder = (ClientViewHolder2) convertView.getTag();
		}

		Client client = (Client) this.items.get(position);

		holder.nameView.setText(client.clientsName);

		// The null test comes first so equals is never called on null. An empty or null phone
		// shows the mobile number instead.
		if (client.phone == null || client.phone.equals(""))
			holder.phoneView.setText(client.mobile);
		else
			holder.phoneView.setText(client.phone);

		holder.contactView.setText(client.linkMan);

		// State 4 also clears the listener, so a recycled row that showed the button before can't
		// still dial.
		if (UserInfo.getServiceState() == 4) {
			holder.callButton.setVisibility(View.GONE);
			holder.callButton.setOnClickListener(null);
		} else {
			holder.callButton.setVisibility(View.VISIBLE);
			holder.callButton.setOnClickListener(new CallClickListener(this,
					holder));
		}

		convertView.setOnClickListener(new ClientClickListener2(this, client));
		return convertView;
	}

}
