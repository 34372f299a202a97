/*
 * Forwards the ZrcListView's load-more start to ChooseBusinessPopup.loadMore, which advances the
 * page and requests it.
 */
package com.zaldaria.widgets;

import com.zaldaria.widgets.zrclist.ZrcRefreshListener;

class ListLoadMoreListener implements ZrcRefreshListener {
    final ChooseBusinessPopup popup;

    ListLoadMoreListener(ChooseBusinessPopup choosebusinesspopup)
    {
        popup = choosebusinesspopup;
    }

    @Override
    public void onRefresh()
    {
        popup.loadMore();
    }
}
