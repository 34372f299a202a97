/*
 * Rebuilds the date dialog's day wheel adapter whenever the month wheel moves, using the shared
 * lists of 31-day and 30-day month numbers as strings and the current year for February.
 */
package com.zaldaria.widgets;

import com.zaldaria.widgets.wheel.NumericWheelAdapter;
import com.zaldaria.widgets.wheel.OnWheelChangedListener;
import com.zaldaria.widgets.wheel.WheelView;

import java.util.List;

class MonthWheelChangedListener implements OnWheelChangedListener {
  final DateWheelDialog dialog;
  private final List longMonths;
  private final List shortMonths;

  MonthWheelChangedListener(DateWheelDialog dialog, List longMonths, List shortMonths) {
    this.dialog = dialog;
    this.longMonths = longMonths;
    this.shortMonths = shortMonths;
  }

  @Override
  public void onChanged(WheelView wheel, int oldValue, int newValue) {
    // The wheel index is zero-based, so index 1 is month 2, which matches neither list and falls
    // through to the leap-year check.
    int month_num = newValue + 1;
    // 判断大小月及是否闰年,用来确定"日"的数据
    if (longMonths.contains(String.valueOf(month_num))) {
      dialog.dayWheel.setAdapter(new NumericWheelAdapter(1, 31));
    } else if (shortMonths.contains(String.valueOf(month_num))) {
      dialog.dayWheel.setAdapter(new NumericWheelAdapter(1, 30));
    } else {
      // The year is the year wheel's index plus minYear, e.g. index 100 gives 2000, which is
      // divisible by 400 and so gets 29 days.
      if (((dialog.yearWheel.getCurrentItem() + dialog.minYear) % 4 == 0 && (dialog.yearWheel
          .getCurrentItem() + dialog.minYear) % 100 != 0)
          || ((dialog.yearWheel.getCurrentItem() + dialog.minYear) % 400 == 0)) {
        dialog.dayWheel.setAdapter(new NumericWheelAdapter(1, 29));
      } else {
        dialog.dayWheel.setAdapter(new NumericWheelAdapter(1, 28));
      }
    }
  }
}
