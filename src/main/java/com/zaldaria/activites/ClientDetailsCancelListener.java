/*
 * On a click, runs the activity's collectClient and then dismisses its add-client dialog, in that
 * order.
 */
package com.zaldaria.activites;

import android.view.View;

class ClientDetailsCancelListener implements View.OnClickListener
{
    final ClientDetailsActivity activity;
    
    ClientDetailsCancelListener(ClientDetailsActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View view)
    {
        activity.collectClient();
        activity.addClientDialog.dismiss();
    }
}
