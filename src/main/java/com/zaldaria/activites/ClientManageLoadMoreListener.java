/*
 * Connects the list widget's load-more callback to the client management activity by calling its
 * loadMore each time onRefresh fires.
 */
package com.zaldaria.activites;

import com.zaldaria.widgets.zrclist.ZrcRefreshListener;

class ClientManageLoadMoreListener implements ZrcRefreshListener
{
    final ClientManageActivity activity;
    
    ClientManageLoadMoreListener(ClientManageActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onRefresh()
    {
        activity.loadMore();
    }
}
