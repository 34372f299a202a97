/*
 * Rebuilds the date dialog's day wheel adapter when the year wheel moves; only February's length
 * depends on the year, but the adapter is replaced for every month.
 */
package com.zaldaria.widgets;

import com.zaldaria.widgets.wheel.NumericWheelAdapter;
import com.zaldaria.widgets.wheel.OnWheelChangedListener;
import com.zaldaria.widgets.wheel.WheelView;

import java.util.List;

class YearWheelChangedListener implements OnWheelChangedListener {
  final DateWheelDialog dialog;
  private final List longMonths;
  private final List shortMonths;

  YearWheelChangedListener(DateWheelDialog dialog, List longMonths, List shortMonths) {
    this.dialog = dialog;
    this.longMonths = longMonths;
    this.shortMonths = shortMonths;
  }

  @Override
  public void onChanged(WheelView wheel, int oldValue, int newValue) {
    // New year from the wheel index, e.g. index 24 gives 1924, a leap year, and index 0 gives
    // 1900, which is not.
    int year_num = newValue + dialog.minYear;
    // 判断大小月及是否闰年,用来确定"日"的数据
    if (longMonths.contains(String.valueOf(dialog.monthWheel.getCurrentItem() + 1))) {
      // The month number, the month wheel's index plus one, is compared as a string, so it must
      // match list entries such as "4".
      dialog.dayWheel.setAdapter(new NumericWheelAdapter(1, 31));
    } else if (shortMonths.contains(String.valueOf(dialog.monthWheel.getCurrentItem() + 1))) {
      dialog.dayWheel.setAdapter(new NumericWheelAdapter(1, 30));
    } else {
      // 闰年
      if ((year_num % 4 == 0 && year_num % 100 != 0) || (year_num % 400 == 0)) {
        dialog.dayWheel.setAdapter(new NumericWheelAdapter(1, 29));
      } else {
        dialog.dayWheel.setAdapter(new NumericWheelAdapter(1, 28));
      }
    }
  }
}
