/*
 * On a click, opens the open-service screen from the client details activity and then dismisses
 * its vip dialog.
 */
package com.zaldaria.activites;

import android.content.Intent;
import android.view.View;

class OpenServiceClickListener implements View.OnClickListener
{
    final ClientDetailsActivity activity;
    
    OpenServiceClickListener(ClientDetailsActivity activity)
    {
        this.activity = activity;
    }

	@Override
	public void onClick(View v)
	{
		activity.startActivity(new Intent(activity, OpenServiceActivity.class));
		
		activity.vipDialog.dismiss();
	}
}
