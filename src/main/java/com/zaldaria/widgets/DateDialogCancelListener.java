/*
 * Click handler bound to the date wheel dialog's cancel button; it only dismisses the dialog.
 */
package com.zaldaria.widgets;

import android.view.View;

class DateDialogCancelListener implements View.OnClickListener {
  final DateWheelDialog dialog;

  DateDialogCancelListener(DateWheelDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void onClick(View v) {
    dialog.dismiss();
  }
}
