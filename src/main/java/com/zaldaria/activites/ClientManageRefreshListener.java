/*
 * Connects the list widget's refresh callback to the client management activity by calling its
 * refresh each time onRefresh fires.
 */
package com.zaldaria.activites;

import com.zaldaria.widgets.zrclist.ZrcRefreshListener;

class ClientManageRefreshListener implements ZrcRefreshListener
{
    final ClientManageActivity activity;
    
    ClientManageRefreshListener(ClientManageActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onRefresh()
    {
        activity.refresh();
    }
}
