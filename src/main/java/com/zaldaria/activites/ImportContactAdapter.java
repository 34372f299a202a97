/*
 * List adapter for picking phone contacts to import. setItems replaces the shown Contact list, and
 * getView builds one row per position with a ContactViewHolder and a ContactCheckListener.
 * Selection state lives in each Contact's selected flag and in the activity's selectedContacts
 * list, which the listener updates. getView only reads the flag to set the checkbox.
 */
package com.zaldaria.activites;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zaldaria.R;
import com.zaldaria.model.Contact;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 导入手机通讯录列表适配器
 */
class ImportContactAdapter extends BaseAdapter {

	final ImportContactActivity activity;
	/**
	 * Maps a position to the row view first built for it. setItems does not clear it, so a
	 * position keeps its first view and only its text and checkbox are refreshed; convertView is
	 * not used.
	 */
	private HashMap viewCache = new HashMap();

	private ArrayList items = new ArrayList();

	public ImportContactAdapter(ImportContactActivity activity) {
		this.activity = activity;
	}

	/**
	 * Copies the given list into items rather than keeping the reference, then redraws the list.
	 */
	public void setItems(ArrayList list) {
		items.clear();
		items.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ContactViewHolder viewHolder = null;
		// 每个位置的条目视图只创建一次并缓存
		View view = (View) viewCache.get(position);
		if (view == null) {
			viewHolder = new ContactViewHolder(this);
			// Inflated with a null parent, so layout params from the item layout's root are not
			// applied.
			view = activity.getLayoutInflater().inflate(R.layout.item_contact, null);
			viewHolder.nameView = (TextView) view.findViewById(R.id.item_contact_contact_name);
			viewHolder.phoneView = (TextView) view.findViewById(R.id.item_contact_contact_phone);
			viewHolder.checkBox = (CheckBox) view.findViewById(R.id.item_contact_check);
			view.setTag(viewHolder);
			viewCache.put(position, view);
		} else {
			viewHolder = (ContactViewHolder) view.getTag();
		}

		Contact contact = (Contact) items.get(position);
		viewHolder.nameView.setText(contact.getName());
		viewHolder.phoneView.setText(contact.getPhone());
		viewHolder.checkBox.setChecked(contact.selected);
		
		// A new listener is attached on each bind, so a click acts on the Contact now at this
		// position rather than the one the row was first built for.
		view.setOnClickListener(new ContactCheckListener(this,contact,viewHolder));
		
		return view;
	}

}
