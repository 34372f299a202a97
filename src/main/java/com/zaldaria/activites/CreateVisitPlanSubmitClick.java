package com.zaldaria.activites;

import android.view.View;

class CreateVisitPlanSubmitClick implements View.OnClickListener {

    private final String title;

    private final String time;

    private final String place;

    final CreateVisitPlanActivity activity;

    CreateVisitPlanSubmitClick(CreateVisitPlanActivity parent, String tit, String tim, String pla) {
        this.activity = parent;

        this.title = tit;
        this.time = tim;
        this.place = pla;
    }

    @Override
    public void onClick(View v) {

        activity.saveVisitFollow(title, time, place, null, null);
        activity.confirmDialog.dismiss();
    }

}
