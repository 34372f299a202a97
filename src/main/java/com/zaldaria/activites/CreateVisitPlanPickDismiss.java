/*
 * Dismiss listener for the date dialog that sets the next-visit date. The picked date is written
 * to the next-date field only if the activity's checkNextDate accepts it against the date captured
 * at construction.
 */
package com.zaldaria.activites;

import android.content.DialogInterface;

class CreateVisitPlanPickDismiss implements DialogInterface.OnDismissListener {

    final CreateVisitPlanActivity activity;

    private final String thisDate;

    CreateVisitPlanPickDismiss(CreateVisitPlanActivity parent, String thisDate) {
     
        this.activity = parent;

        this.thisDate = thisDate;
    }

    @Override
    public void onDismiss(DialogInterface di) {
        String dateText = activity.datePopup.getSelectedDate();

        // A rejected date leaves the next-date field unchanged.
        if (activity.checkNextDate(thisDate, dateText)) {
            activity.nextDateEdit.setText(dateText);
        }
    }

}
