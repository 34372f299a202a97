/*
 * Shows year, month and day wheels set to today, and keeps the day wheel's range matched to the
 * chosen month and year through two change listeners that share its package-visible wheels and
 * minYear. The year wheel covers 1900 up to ten years past now, and getDate turns the three wheel
 * positions back into a zero-padded year-month-day string. The ok handler comes from the caller;
 * cancel just dismisses.
 */
package com.zaldaria.widgets;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;

import com.zaldaria.R;
import com.zaldaria.widgets.wheel.NumericWheelAdapter;
import com.zaldaria.widgets.wheel.OnWheelChangedListener;
import com.zaldaria.widgets.wheel.WheelView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DateWheelDialog extends Dialog {

	WheelView yearWheel, monthWheel, dayWheel;
	/**
	 * Year at wheel index 0; any index plus minYear gives the shown year.
	 */
	int minYear;

	private SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy");
	private int maxYear;
	private Button cancelButton;
	private Button okButton;

	public DateWheelDialog(Context context) {
		super(context, R.style.CustomDialog);
		setContentView(R.layout.dialog_date);
		String yearNow = yearFormat.format(new Date(System.currentTimeMillis()));
		try {
			// Ten years past the current year; the catch sets a fixed upper year if the formatted
			// year fails to parse.
			maxYear = Integer.parseInt(yearNow) + 10;
		} catch (Exception e) {
			maxYear = 2048;
		}
		minYear = 1900;

		Calendar calendar = Calendar.getInstance();
		int currentYear = calendar.get(Calendar.YEAR);
		int currentMonth = calendar.get(Calendar.MONTH);
		int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
		// Month numbers with 31 days; the next array holds those with 30, and February is the
		// remaining case.
		String[] stringMonth = { "1", "3", "5", "7", "8", "10", "12" };
		String[] stringMonth2 = { "4", "6", "9", "11" }; // 除2月
		List<String> list = Arrays.asList(stringMonth);
		List<String> listMonth2 = Arrays.asList(stringMonth2);

		// 加载年
		yearWheel = (WheelView) findViewById(R.id.year);
		yearWheel.setAdapter(new NumericWheelAdapter(minYear, maxYear));
		yearWheel.setCyclic(true);
		yearWheel.setLabel(context.getString(R.string.year));
		// The index is an offset from minYear, e.g. 2024 - 1900 = 124.
		yearWheel.setCurrentItem(currentYear - minYear);
		// 15sp converted to pixels for the current font scale and density, used by all three
		// wheels.
		int wheelTxtSize = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP, 15, context.getResources()
						.getDisplayMetrics());
		yearWheel.textSize = wheelTxtSize;

		// 加载月
		monthWheel = (WheelView) findViewById(R.id.month);
		monthWheel.setAdapter(new NumericWheelAdapter(1, 12));
		monthWheel.setCyclic(true);
		monthWheel.setLabel(context.getString(R.string.month));
		// Calendar.MONTH is zero-based and the adapter starts at 1, so index 0 shows month 1.
		monthWheel.setCurrentItem(currentMonth);
		monthWheel.textSize = wheelTxtSize;

		// 加载天
		dayWheel = (WheelView) findViewById(R.id.day);
		dayWheel.setCyclic(true);

		// 判断大小月及是否闰年,用来确定"日"的数据
		if (list.contains(String.valueOf(currentMonth + 1))) {
			dayWheel.setAdapter(new NumericWheelAdapter(1, 31));
		} else if (listMonth2.contains(String.valueOf(currentMonth + 1))) {
			dayWheel.setAdapter(new NumericWheelAdapter(1, 30));
		} else {
			// 闰年
			if ((currentYear % 4 == 0 && currentYear % 100 != 0)
					|| (currentYear % 400 == 0)) {
				// Leap rule: 2024 and 2000 get 29 days, 1900 and 2023 get 28.
				dayWheel.setAdapter(new NumericWheelAdapter(1, 29));
			} else {
				dayWheel.setAdapter(new NumericWheelAdapter(1, 28));
			}
		}

		dayWheel.setLabel(context.getString(R.string.day));
		// Day index is zero-based, so day 15 is index 14.
		dayWheel.setCurrentItem(currentDay - 1);
		dayWheel.textSize = wheelTxtSize;

		// 添加change事件
		OnWheelChangedListener yearChange = new YearWheelChangedListener(this, list,
				listMonth2);
		// 添加change事件
		OnWheelChangedListener monthChange = new MonthWheelChangedListener(
				this, list, listMonth2);
		// The day wheel has no listener; only year and month changes rebuild its adapter.
		yearWheel.addChangingListener(yearChange);
		// 添加change事件
		monthWheel.addChangingListener(monthChange);

		cancelButton = (Button) findViewById(R.id.dialog_cancel);
		cancelButton.setOnClickListener(new DateDialogCancelListener(this));
	}

	/**
	 * Builds year-month-day from wheel indexes, e.g. indexes 124, 2 and 4 give "2024-03-05"; any
	 * exception leaves the empty string.
	 */
	public String getDate() {
		String date = "";
		try {
			DecimalFormat df = new DecimalFormat("00");
			date = new StringBuilder().append(yearWheel.getCurrentItem() + minYear).append("-")
					.append(df.format(monthWheel.getCurrentItem() + 1)).append("-")
					.append(df.format(dayWheel.getCurrentItem() + 1)).toString();
		} catch (Exception e) {
		}
		return date;
	}

	/**
	 * Moves the year wheel to the index for the given year, e.g. 1990 is index 90; expects a year
	 * within the wheel's range.
	 */
	public void setYear(int year) {
		yearWheel.setCurrentItem(year - minYear);
	}
	
	/**
	 * Looks up the ok button on each call and replaces its listener; dismissing is left to the
	 * caller's listener.
	 */
	public void setOnOkListener(View.OnClickListener l){
    this.okButton = (Button) findViewById(R.id.dialog_ok);
		okButton.setOnClickListener(l);
	}

}
