/*
 * Reads the same methodPopup as the visit-method listener, but writes the selected text, and its
 * index as an Integer, into the stage field instead.
 */
package com.zaldaria.activites;

import android.widget.PopupWindow;

class CreateVisitPlanSecondDismiss implements PopupWindow.OnDismissListener {

    final CreateVisitPlanActivity activity;

    CreateVisitPlanSecondDismiss(CreateVisitPlanActivity parent) {
      
        this.activity = parent;
    }

    @Override
    public void onDismiss() {
        String methodText = activity.methodPopup.takeSelectedItem();
        int methodValue = activity.methodPopup.takeSelectedIndex();

        // Empty text means nothing was chosen, so the stage field keeps its prior text and tag.
        if (!"".equals(methodText)) {
            activity.stageEdit.setText(methodText);
            activity.stageEdit.setTag(Integer.valueOf(methodValue));
        }
    }

}
