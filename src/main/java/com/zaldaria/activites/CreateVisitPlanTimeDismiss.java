/*
 * When the date dialog closes, copies its selected date into the date field.
 */
package com.zaldaria.activites;

import android.content.DialogInterface;

class CreateVisitPlanTimeDismiss implements DialogInterface.OnDismissListener {

    final CreateVisitPlanActivity activity;

    CreateVisitPlanTimeDismiss(CreateVisitPlanActivity parent) {
        
        this.activity = parent;
    }

    @Override
    public void onDismiss(DialogInterface di) {
        String dateText = activity.datePopup.getSelectedDate();

            // There is no check here, unlike the next-date listener, so whatever getSelectedDate
            // returns is shown.
            activity.dateEdit.setText(dateText);
     
    }

}
