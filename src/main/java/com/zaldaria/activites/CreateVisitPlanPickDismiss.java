package com.zaldaria.activites;

import android.content.DialogInterface;

class CreateVisitPlanPickDismiss implements DialogInterface.OnDismissListener {

    final CreateVisitPlanActivity activity;

    private final String key;

    CreateVisitPlanPickDismiss(CreateVisitPlanActivity parent, String k) {
     
        this.activity = parent;

        this.key = k;
    }

    @Override
    public void onDismiss(DialogInterface di) {
        String dateText = activity.datePopup.getSelectedDate();

        if (activity.checkNextDate(key, dateText)) {
            activity.nextDateEdit.setText(dateText);
        }
    }

}
