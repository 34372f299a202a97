/*
 * Holds one contact row's name, phone and checkbox views; ImportContactAdapter stores it as the
 * row view's tag.
 */
package com.zaldaria.activites;

import android.widget.CheckBox;
import android.widget.TextView;

class ContactViewHolder {
	TextView nameView;
	TextView phoneView;
	CheckBox checkBox;
	final ImportContactAdapter adapter;

	ContactViewHolder(ImportContactAdapter adapter) {
		this.adapter = adapter;
	}
}
