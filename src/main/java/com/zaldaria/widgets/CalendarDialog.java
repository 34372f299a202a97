/*
 * Builds a dialog around a month calendar view, with a header showing the shown year and month,
 * previous and next month buttons, and a button that closes the dialog. Each listener gets the
 * dialog and the calendar; the date click listener writes the chosen date into the package-visible
 * selectedDate field, which callers read through getSelectedDate after the dialog closes.
 */
package com.zaldaria.widgets;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldaria.R;

/**
 * 日历对话框
 */
public class CalendarDialog extends Dialog {
  /**
   * Date text in year-month-day form; null until a date in the shown month is tapped.
   */
  String selectedDate;

  public CalendarDialog(Context context) {
    super(context, R.style.CustomDialog);
    setContentView(R.layout.dialog_calendar);
    String strYear = context.getString(R.string.year);
    String strMonth = context.getString(R.string.month);
    String strDay = context.getString(R.string.day);
    final TextView mtvDate = (TextView) findViewById(R.id.popupwindow_calendar_month);
    final KCalendar calendar = (KCalendar) findViewById(R.id.popupwindow_calendar);
    Button todayButton = (Button) findViewById(R.id.popupwindow_calendar_bt_enter);
    // The header starts at whatever year and month the calendar reports when the dialog is built.
    mtvDate.setText(new StringBuilder().append(calendar.getCalendarYear())
        .append(strYear).append(calendar.getCalendarMonth()).append(strMonth).toString());
    if (selectedDate != null) {
      int startIndexYear = selectedDate.indexOf("-");
      int startIndexMonth = selectedDate.lastIndexOf("-");
      int selectedYear = Integer.parseInt(selectedDate.substring(0, startIndexYear));
      int selectedMonth =
          Integer.parseInt(selectedDate.substring(startIndexYear + 1, startIndexMonth));
      mtvDate.setText(new StringBuilder().append(selectedYear).append(strYear)
          .append(selectedMonth).append(strMonth).toString());
      calendar.showCalendar(selectedYear, selectedMonth);
      calendar.setDateBackground(selectedDate, R.drawable.calendar_date_focused);
    }

    // 监听所选中的日期
    calendar.setOnCalendarClickListener(new CalendarDateClickListener(this, calendar));

    // Rewrites the header each time the calendar reports a new month, so the previous and next
    // buttons and neighbour-month taps all keep it current.
    calendar.setOnCalendarDateChangedListener(new CalendarDateChangedListener(this, mtvDate, strYear,
        strMonth));

    // 监听上个月Button
    ((RelativeLayout) findViewById(R.id.popupwindow_calendar_last_month))
        .setOnClickListener(new LastMonthClickListener(this, calendar));

    // 监听下个月Button
    ((RelativeLayout) findViewById(R.id.popupwindow_calendar_next_month))
        .setOnClickListener(new NextMonthClickListener(this, calendar));

    // 监听确定Button，关闭对话框
    todayButton.setOnClickListener(new CalendarCancelListener(this));
  }

  /**
   * Returns null if the dialog was closed without tapping a date of the shown month.
   */
  public String getSelectedDate() {
    return selectedDate;
  }

}
