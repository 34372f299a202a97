/*
 * Connects the list widget's load-more callback to the contact record activity by calling
 * loadNextPage each time onRefresh fires.
 */
package com.zaldaria.activites;

import com.zaldaria.widgets.zrclist.ZrcRefreshListener;

class ContactRecordLoadMoreListener implements ZrcRefreshListener
{
    final ContactRecordActivity activity;
    
    ContactRecordLoadMoreListener(ContactRecordActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onRefresh()
    {
        activity.loadNextPage();
    }
}
