/*
 * Finishes the given activity on click; the blocking CollectDialog constructor puts it on the
 * cancel button when isNotUpdated is false.
 */
package com.zaldaria.widgets;

import android.app.Activity;
import android.view.View;

class CollectExitClickListener implements View.OnClickListener {
    final CollectDialog owner;
    private final Activity activity;

    CollectExitClickListener(CollectDialog input, Activity act) {
        owner = input;
        activity = act;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
