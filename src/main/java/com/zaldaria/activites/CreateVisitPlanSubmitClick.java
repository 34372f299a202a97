/*
 * Confirm-dialog listener that submits a visit follow-up built from the theme, date and content
 * captured at construction, then closes the confirm dialog.
 */
package com.zaldaria.activites;

import android.view.View;

class CreateVisitPlanSubmitClick implements View.OnClickListener {

    private final String theme;

    private final String date;

    private final String content;

    final CreateVisitPlanActivity activity;

    CreateVisitPlanSubmitClick(CreateVisitPlanActivity parent, String theme, String date, String content) {
        this.activity = parent;

        this.theme = theme;
        this.date = date;
        this.content = content;
    }

    @Override
    public void onClick(View v) {

        // This listener always passes the last two arguments as null.
        activity.saveVisitFollow(theme, date, content, null, null);
        activity.confirmDialog.dismiss();
    }

}
