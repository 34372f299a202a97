/*
 * Click handler bound to the calendar dialog's confirm button; it only dismisses that dialog.
 */
package com.zaldaria.widgets;

import android.view.View;

class CalendarCancelListener implements View.OnClickListener {
  final CalendarDialog dialog;

  CalendarCancelListener(CalendarDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void onClick(View v) {
    dialog.dismiss();
  }
}
