/*
 * Handles a tapped date in the calendar dialog: a date from the neighbouring month flips the
 * calendar to that month, while a date in the shown month is highlighted alone and stored as the
 * dialog's selection.
 */
package com.zaldaria.widgets;

import com.zaldaria.R;

class CalendarDateClickListener implements OnDateSelectedListener {
  final CalendarDialog dialog;
  private final KCalendar calendar;

  CalendarDateClickListener(CalendarDialog dialog, KCalendar calendar) {
    this.dialog = dialog;
    this.calendar = calendar;
  }

  @Override
  public void onDateSelected(int year, int month, String date) {

    // Expects the date as year-month-day with two hyphens; the month is the text between them, so
    // "2024-3-15" gives 3.
    int startIndex = date.indexOf("-");
    int lastIndex = date.lastIndexOf("-");
    int enableMonth = Integer.parseInt(date.substring(startIndex + 1, lastIndex));
    // 判断日期是上一个月的则退回到相对应的月
    if (calendar.getCalendarMonth() - enableMonth == 1
        || calendar.getCalendarMonth() - enableMonth == -11) {
      // The -11 case covers the year wrap, e.g. shown month 1 and tapped month 12 gives 1 - 12 =
      // -11, so the calendar steps back.
      calendar.lastMonth();
    }
    // 判断日期是下一个月的则进到相对应的月
    else if (enableMonth - calendar.getCalendarMonth() == 1
        || enableMonth - calendar.getCalendarMonth() == -11) {
      // Likewise shown month 12 and tapped month 1 gives 1 - 12 = -11, so the calendar moves
      // forward; neither flip stores a selection.
      calendar.nextMonth();
    }
    // 当前月的情况
    else {
      // Clearing first keeps only one date highlighted at a time.
      calendar.clearDateBackgrounds();
      calendar.setDateBackground(date, R.drawable.calendar_date_focused);
      dialog.selectedDate = date;
    }

  }
}
