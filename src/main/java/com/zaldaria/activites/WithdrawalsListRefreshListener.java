/*
 * List callback that forwards the list widget's onRefresh event to the refresh method of the
 * withdrawals list screen.
 */
package com.zaldaria.activites;

import com.zaldaria.widgets.zrclist.ZrcRefreshListener;

class WithdrawalsListRefreshListener implements ZrcRefreshListener {
    final WithdrawalsListActivity activity;

    WithdrawalsListRefreshListener(WithdrawalsListActivity a) {
        activity = a;
    }

    @Override
    public void onRefresh() {
        activity.refresh();
    }

}
