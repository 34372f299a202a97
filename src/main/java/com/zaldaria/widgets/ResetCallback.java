/*
 * Forwards a ZrcRefreshListener refresh event to the owning ClientPickerPopup by calling its
 * loadMore method.
 */
package com.zaldaria.widgets;

import com.zaldaria.widgets.zrclist.ZrcRefreshListener;

class ResetCallback implements ZrcRefreshListener {
    final ClientPickerPopup host;

    ResetCallback(ClientPickerPopup host) {
        this.host = host;
    }

    @Override
    public void onRefresh() {
        this.host.loadMore();
    }
}
