/*
 * Backs a list of Client rows: getView fills cached ClientViewHolder views with office name,
 * contact name, an avatar letter and a client type label. Each bind attaches a ClientCallListener
 * and a ClientSmsListener to the row's buttons and a ClientClickListener to the row. All three
 * reach back into this adapter for context and actionListener. Pages arrive through addItems,
 * which trims the oldest entries once 300 are held.
 */
package com.zaldaria.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zaldaria.R;
import com.zaldaria.model.Client;
import com.zaldaria.util.AppUtils;
import com.zaldaria.widgets.CharacterView;

import java.util.ArrayList;

public class ClientAdapter2 extends BaseAdapter {
	/**
	 * String.format template; the contact name is inserted at %s and the result is parsed by
	 * Html.fromHtml.
	 */
	private String labelFormat = "<Label style=\"letter-spacing:3dp\">%s</Label>";
	/**
	 * Package-private so the call and SMS listeners can start activities with it.
	 */
	Context context;
	private ArrayList items;
	private LayoutInflater inflater;
	/**
	 * Read by ClientClickListener at tap time; while it is null, row taps do nothing.
	 */
	ClientActionListener actionListener;
		
	public ClientAdapter2(Context context){
		this.context = context;
		inflater = LayoutInflater.from(context);
		items = new ArrayList();
	}
	
	public void clear(){
		items.clear();
		notifyDataSetChanged();
	}
	
	public void setActionListener(ClientActionListener l){
		this.actionListener = l;
	}
	
	/**
	 * Drops AppUtils.defaultLength items from the front when 300 or more are already held, then
	 * appends the new page and refreshes.
	 */
	public void addItems(ArrayList lists){
		if(this.items.size()>=300){
			for (int i = 0; i < AppUtils.defaultLength; i++) {
				this.items.remove(0);
			}
		}
		this.items.addAll(lists);
		notifyDataSetChanged();
	}

	public int getCount() {
		return this.items.size();
	}

	public Object getItem(int position) {
		return this.items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ClientViewHolder holder;
		if(convertView == null){
			holder = new ClientViewHolder(this);
			convertView = inflater.inflate(R.layout.item_my_client, null);
			holder.contactAvatarView = (CharacterView) convertView.findViewById(R.id.contact_name_view);
			holder.officeNameView = (TextView) convertView.findViewById(R.id.client_office_name);
			holder.typeView = (TextView) convertView.findViewById(R.id.client_type);
			holder.contactNameView = (TextView) convertView.findViewById(R.id.client_contact_name);
			holder.callButton = (ImageButton) convertView.findViewById(R.id.client_call_phone);
			holder.smsButton = (ImageButton) convertView.findViewById(R.id.client_send_sms);
			convertView.setTag(holder);
		}else{
			holder = (ClientViewHolder) convertView.getTag();
		}
		
		Client client = (Client) items.get(position);
		holder.officeNameView.setText(client.clientsName);
		holder.contactNameView.setText(Html.fromHtml(String.format(labelFormat, client.linkMan)));
		// The avatar shows the first character of linkMan. A null or empty name shows no character.
		if(client.linkMan!=null&&client.linkMan.length()>0)
			holder.contactAvatarView.setTitleText(client.linkMan.substring(0,1));
		else
			holder.contactAvatarView.setTitleText("");
		// The avatar background alternates by row position: even rows such as 0 and 2 get
		// teal_500, and odd rows such as 1 and 3 get blue_500.
		if(position%2==0){
			holder.contactAvatarView.setBackgroundColor(context.getResources().getColor(R.color.teal_500));	
		}else{
			holder.contactAvatarView.setBackgroundColor(context.getResources().getColor(R.color.blue_500));
		}
		// clientType 1 to 4 each have their own label; any other value, including 0, shows
		// client_type_0.
		switch (client.clientType) {
		case 1:
			holder.typeView.setText(R.string.client_type_1);
			break;
		case 2:
			holder.typeView.setText(R.string.client_type_2);
			break;
		case 3:
			holder.typeView.setText(R.string.client_type_3);
			break;
		case 4:
			holder.typeView.setText(R.string.client_type_4);
			break;
		default:
			holder.typeView.setText(R.string.client_type_0);
			break;
		}
		
		// Listeners are rebuilt on every bind, so a recycled row calls or texts the client it now
		// shows.
		holder.callButton.setOnClickListener(new ClientCallListener(this,client));
		holder.smsButton.setOnClickListener(new ClientSmsListener(this,client));
		
		convertView.setOnClickListener(new ClientClickListener(this,position,client));
		
		return convertView;
	}
}
