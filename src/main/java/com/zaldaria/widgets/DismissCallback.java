/*
 * Forwards a ZrcRefreshListener refresh event to the owning ClientPickerPopup by calling its
 * refresh method.
 */
package com.zaldaria.widgets;

import com.zaldaria.widgets.zrclist.ZrcRefreshListener;

class DismissCallback implements ZrcRefreshListener {
    final ClientPickerPopup host;

    DismissCallback(ClientPickerPopup host) {
        this.host = host;
    }

    @Override
    public void onRefresh() {
        this.host.refresh();
    }
}
