/*
 * Load-more listener that forwards each load-more start to loadMore() on the owning
 * ClientRecordFragment.
 */
package com.zaldaria.fragments;

import com.zaldaria.widgets.zrclist.ZrcRefreshListener;

class ClientRecordLoadMoreListener implements ZrcRefreshListener {
		
		final ClientRecordFragment owner;
		
		ClientRecordLoadMoreListener(ClientRecordFragment owner) {
			this.owner = owner;
		}
		
		@Override
		public void onRefresh() {
			owner.loadMore();
		}
	}
