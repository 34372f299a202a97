/*
 * Caches an assistant row's content and date views so getView skips repeated lookups.
 */
package com.zaldaria.adapter;

import android.widget.TextView;

class AssistantViewHolder {
	TextView contentView;
	TextView dateView;
	final BusinessAssistantAdapter2 adapter;

	AssistantViewHolder(BusinessAssistantAdapter2 adapter) {
		this.adapter = adapter;
	}
}
