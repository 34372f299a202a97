/*
 * Click handler for the calendar dialog's previous-month control that moves the shown calendar
 * back one month.
 */
package com.zaldaria.widgets;

import android.view.View;

class LastMonthClickListener implements View.OnClickListener {
  final CalendarDialog dialog;
  private final KCalendar calendar;

  LastMonthClickListener(CalendarDialog dialog, KCalendar calendar) {
    this.dialog = dialog;
    this.calendar = calendar;
  }

  @Override
  public void onClick(View v) {
    calendar.lastMonth();
  }
}
