/*
 * List callback that forwards the list widget's onRefresh event to loadMore on the withdrawals
 * list screen rather than to refresh.
 */
package com.zaldaria.activites;

import com.zaldaria.widgets.zrclist.ZrcRefreshListener;

class WithdrawalsListLoadMoreListener implements ZrcRefreshListener {
    final WithdrawalsListActivity activity;

    WithdrawalsListLoadMoreListener(WithdrawalsListActivity a) {
        activity = a;
    }

    @Override
    public void onRefresh() {
        activity.loadMore();
    }

}
