/*
 * Refresh listener that forwards each pull-to-refresh start to refresh() on the owning
 * ClientRecordFragment.
 */
package com.zaldaria.fragments;

import com.zaldaria.widgets.zrclist.ZrcRefreshListener;

class ClientRecordRefreshListener implements ZrcRefreshListener{
		
		final ClientRecordFragment owner;
		
		ClientRecordRefreshListener(ClientRecordFragment owner) {
			this.owner = owner;
		}
		
		@Override
		public void onRefresh() {
			owner.refresh();
		}
	}
