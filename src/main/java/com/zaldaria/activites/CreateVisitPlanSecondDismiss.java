package com.zaldaria.activites;

import android.widget.PopupWindow;

class CreateVisitPlanSecondDismiss implements PopupWindow.OnDismissListener {

    final CreateVisitPlanActivity activity;

    CreateVisitPlanSecondDismiss(CreateVisitPlanActivity parent) {
      
        this.activity = parent;
    }

    @Override
    public void onDismiss() {
        String methodText = activity.methodPopup.getSelectedText();
        int methodValue = activity.methodPopup.getSelectedValue();

        if (!"".equals(methodText)) {
            activity.stageEdit.setText(methodText);
            activity.stageEdit.setTag(Integer.valueOf(methodValue));
        }
    }

}
