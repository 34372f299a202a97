/*
 * Click handler for the calendar dialog's next-month control that moves the shown calendar forward
 * one month.
 */
package com.zaldaria.widgets;

import android.view.View;

class NextMonthClickListener implements View.OnClickListener {
  final CalendarDialog dialog;
  private final KCalendar calendar;

  NextMonthClickListener(CalendarDialog dialog, KCalendar calendar) {
    this.dialog = dialog;
    this.calendar = calendar;
  }

  @Override
  public void onClick(View v) {
    calendar.nextMonth();
  }
}
