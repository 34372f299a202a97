/*
 * On a click, calls the activity's deleteRecord and then dismisses its delete dialog, so the
 * dialog closes only after that call returns.
 */
package com.zaldaria.activites;

import android.view.View;

class CrDetailsDismissListener implements View.OnClickListener
{
    final CR_DetailsActivity activity;
    
    CrDetailsDismissListener(CR_DetailsActivity activity)
    {
        this.activity = activity;
    }

	@Override
	public void onClick(View view)
	{
	    activity.deleteRecord();
	    activity.deleteDialog.dismiss();
	}
}
