/*
 * Connects the list widget's refresh callback to the contact record activity by calling
 * resetAndRefresh each time onRefresh fires.
 */
package com.zaldaria.activites;

import com.zaldaria.widgets.zrclist.ZrcRefreshListener;

class ContactRecordRefreshListener implements ZrcRefreshListener
{
    final ContactRecordActivity activity;
    
    ContactRecordRefreshListener(ContactRecordActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onRefresh()
    {
        activity.resetAndRefresh();
    }
}
