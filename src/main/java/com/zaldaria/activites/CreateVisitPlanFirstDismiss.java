/*
 * When the method popup closes, puts the selected item's text into the visit-method field and its
 * index, boxed as an Integer, into the field's tag.
 */
package com.zaldaria.activites;

import android.widget.PopupWindow;

/**
 * 创建回访计划-选择拜访方式
 * 
 * @说明 选择不为空时填入所选文字及其值
 */
class CreateVisitPlanFirstDismiss implements PopupWindow.OnDismissListener {

    final CreateVisitPlanActivity activity;

    CreateVisitPlanFirstDismiss(CreateVisitPlanActivity parent) {
     
        this.activity = parent;
    }

    @Override
    public void onDismiss() {
        String methodText = activity.methodPopup.takeSelectedItem();
        int methodValue = activity.methodPopup.takeSelectedIndex();

        // Empty item text counts as no selection, so the field keeps its old value and the index
        // that was read goes unused.
        if (!"".equals(methodText)) {
            activity.methodsEdit.setText(methodText);
            activity.methodsEdit.setTag(Integer.valueOf(methodValue));
        }
    }

}
