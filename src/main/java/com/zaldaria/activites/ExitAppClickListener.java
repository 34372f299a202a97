/*
 * Ends the app from the completion dialog. It dismisses the dialog, finishes the activity, asks
 * ActivityManager to kill this package's background processes, and then stops the process with
 * System.exit.
 */
package com.zaldaria.activites;

import android.app.ActivityManager;
import android.content.Context;
import android.view.View;

class ExitAppClickListener implements View.OnClickListener
{
    final ConsummateActivity activity;
    
    ExitAppClickListener(ConsummateActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View view)
    {
        activity.completeDialog.dismiss();
        activity.finish();
        
        ActivityManager activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.killBackgroundProcesses(activity.getPackageName());
        System.exit(0);
    }
}
