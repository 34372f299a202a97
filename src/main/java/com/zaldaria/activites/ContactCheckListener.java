/*
 * Toggles one contact's selection when its row is clicked, keeping the checkbox, the Contact's
 * selected flag and the activity's selectedContacts list in step.
 */
package com.zaldaria.activites;

import android.view.View;

import com.zaldaria.model.Contact;

/**
 * 联系人列表勾选事件控制器
 */
class ContactCheckListener implements View.OnClickListener {

	final ImportContactAdapter adapter;
	
	private final Contact contact;
	private final ContactViewHolder holder;
	
	ContactCheckListener(ImportContactAdapter adapter,Contact contact,ContactViewHolder holder) {
		this.adapter = adapter;
		this.contact = contact;
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {
		// The new state is the opposite of what the checkbox shows now, so a click anywhere on the
		// row flips it.
		contact.selected = !holder.checkBox.isChecked();
		holder.checkBox.setChecked(contact.selected);
		// The contains check keeps a contact from being added to selectedContacts twice.
		if (contact.selected && !adapter.activity.selectedContacts.contains(contact)) {
			System.out.println("ADD");
			System.out.println(contact.toString());
			adapter.activity.selectedContacts.add(contact);
		}
		if (!contact.selected && adapter.activity.selectedContacts.contains(contact)) {
			System.out.println("REMOVE");
			adapter.activity.selectedContacts.remove(contact);
		}
	}

}
