/*
 * Forwards the ZrcListView's refresh start to ChooseBusinessPopup.refresh, which resets to page 1,
 * clears rows and requests.
 */
package com.zaldaria.widgets;

import com.zaldaria.widgets.zrclist.ZrcRefreshListener;

class ListRefreshListener implements ZrcRefreshListener {
    final ChooseBusinessPopup popup;

    ListRefreshListener(ChooseBusinessPopup choosebusinesspopup)
    {
        popup = choosebusinesspopup;
    }

    @Override
    public void onRefresh()
    {
        popup.refresh();
    }
}
