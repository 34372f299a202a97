/*
 * Keeps the calendar dialog's month header in step when the shown month changes, joining year and
 * month with the year and month labels read from resources.
 */
package com.zaldaria.widgets;

import android.widget.TextView;

class CalendarDateChangedListener implements OnMonthChangedListener {
  final CalendarDialog dialog;
  private final TextView monthText;
  private final String strYear;
  private final String strMonth;

  CalendarDateChangedListener(CalendarDialog dialog, TextView monthText, String strYear, String strMonth) {
    this.dialog = dialog;
    this.monthText = monthText;
    this.strYear = strYear;
    this.strMonth = strMonth;
  }

  @Override
  public void onMonthChanged(int year, int month) {
    // For year 2024 and month 3 the text is 2024, the year label, 3, then the month label, with no
    // spaces or zero padding.
    monthText.setText(new StringBuilder().append(year).append(strYear).append(month).append(strMonth).toString());
  }
}
