/*
 * Forwards the list's refresh event to the owning ClientChoosePopup's refresh method.
 */
package com.zaldaria.widgets;

import com.zaldaria.widgets.zrclist.ZrcRefreshListener;

class ListCallbackAdapter implements ZrcRefreshListener {
    final ClientChoosePopup owner;

    ListCallbackAdapter(ClientChoosePopup input) {
        owner = input;
    }

    @Override
    public void onRefresh() {
        owner.refresh();
    }
}
