/*
 * Draws a month grid: a Sunday-first row of weekday titles above 6 rows of 7 day cells.
 * showCalendar starts from the Sunday on or before the 1st and walks 42 days, storing each as
 * yyyy-MM-dd in dates and setting its text and colour. It then reapplies the per-day backgrounds
 * and notifies the month listener. lastMonth and nextMonth step the shown month and roll over the
 * year. Day backgrounds are keyed by the same normalized string, so they follow a date whichever
 * cell it lands in.
 */
package com.zaldaria.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

/**
 * 月历控件：上面一行星期，下面 6 行 x 7 列的日期（周日在前），
 * 不在本月的日期用浅色显示上个月 / 下个月的日子。
 */
public class KCalendar extends LinearLayout {
	/**
	 * Sunday first, matching the week start that showCalendar computes.
	 */
	private static final String[] WEEK_TITLES = { "日", "一", "二", "三", "四", "五", "六" };

	/** 每个格子的日期 yyyy-MM-dd，[行][列] */
	String[][] dates = new String[6][7];
	/**
	 * Package-private so classes in this package, such as the click handler made in the
	 * constructor, can reach it.
	 */
	OnDateSelectedListener onDateSelectedListener;
	private OnMonthChangedListener onMonthChangedListener;
	private final LinearLayout monthView;
	/**
	 * One drawable per date key; setting the same date again replaces the earlier entry.
	 */
	private final HashMap<String, Integer> dayBackgrounds = new HashMap<String, Integer>();
	/**
	 * Set only by showCalendar; calendarMonth is 1-12.
	 */
	private int calendarYear;
	private int calendarMonth;

	public KCalendar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		LinearLayout titleRow = new LinearLayout(context);
		for (String title : WEEK_TITLES) {
			// Width 0 with weight 1 gives seven equal columns, and the day rows use the same so
			// columns line up.
			titleRow.addView(newCell(context, title), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		addView(titleRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// 日期区：只放 6 行，DayClickListener 按行、列在这里找位置
		monthView = new LinearLayout(context);
		monthView.setOrientation(VERTICAL);
		// One listener instance is shared by all 42 day cells.
		DayClickListener dayClick = new DayClickListener(this);
		for (int row = 0; row < 6; row++) {
			LinearLayout week = new LinearLayout(context);
			for (int col = 0; col < 7; col++) {
				TextView day = newCell(context, "");
				day.setOnClickListener(dayClick);
				week.addView(day, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
			}
			monthView.addView(week, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
		addView(monthView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		Calendar today = Calendar.getInstance();
		// Calendar.MONTH is zero-based, hence +1 to match the 1-12 that showCalendar expects.
		showCalendar(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1);
	}

	private TextView newCell(Context context, String text) {
		TextView cell = new TextView(context);
		int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
		cell.setPadding(0, padding, 0, padding);
		cell.setGravity(Gravity.CENTER);
		cell.setText(text);
		return cell;
	}

	public int getCalendarYear() {
		return calendarYear;
	}

	/** 当前显示的月份，1-12 */
	public int getCalendarMonth() {
		return calendarMonth;
	}

	/** 显示某年某月（月份 1-12） */
	public void showCalendar(int year, int month) {
		calendarYear = year;
		calendarMonth = month;
		Calendar day = Calendar.getInstance();
		// clear drops the time fields from getInstance; the month is passed as month - 1 because
		// Calendar months are zero-based.
		day.clear();
		day.set(year, month - 1, 1);
		// 退到本月 1 号所在周的周日
		day.add(Calendar.DAY_OF_MONTH, -(day.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY));
		Calendar now = Calendar.getInstance();
		// Built with the same format so a plain string equals tells whether a cell is today.
		String today = format(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH));
		// Six weeks always cover the month: a 31-day month starting on Saturday reaches the sixth
		// row, and the leftover cells show next month.
		for (int row = 0; row < 6; row++) {
			for (int col = 0; col < 7; col++) {
				int m = day.get(Calendar.MONTH) + 1;
				dates[row][col] = format(day.get(Calendar.YEAR), m, day.get(Calendar.DAY_OF_MONTH));
				TextView cell = cellAt(row, col);
				cell.setText(String.valueOf(day.get(Calendar.DAY_OF_MONTH)));
				// The grey for other months wins over the today colour, so today shown in a
				// neighbouring month's cell stays grey.
				cell.setTextColor(m != month ? 0xffbbbbbb : dates[row][col].equals(today) ? 0xffff6600 : 0xff333333);
				day.add(Calendar.DAY_OF_MONTH, 1);
			}
		}
		// Backgrounds are looked up by date, so they must be reapplied after the grid's dates
		// change.
		applyBackgrounds();
		// Fires on every showCalendar call, including lastMonth and nextMonth, but not from the
		// constructor, where no listener is set yet.
		if (onMonthChangedListener != null) {
			onMonthChangedListener.onMonthChanged(year, month);
		}
	}

	public void lastMonth() {
		// January rolls back to December of the previous year.
		if (calendarMonth == 1) {
			showCalendar(calendarYear - 1, 12);
		} else {
			showCalendar(calendarYear, calendarMonth - 1);
		}
	}

	public void nextMonth() {
		if (calendarMonth == 12) {
			showCalendar(calendarYear + 1, 1);
		} else {
			showCalendar(calendarYear, calendarMonth + 1);
		}
	}

	/** 给某天（yyyy-M-d 或 yyyy-MM-dd）设背景 */
	public void setDateBackground(String date, int drawableRes) {
		// Zero-pads a one-digit month or day so yyyy-M-d input matches the keys in dates.
		String key = normalize(date);
		// Input that does not parse is silently ignored.
		if (key != null) {
			dayBackgrounds.put(key, drawableRes);
			applyBackgrounds();
		}
	}

	public void clearDateBackgrounds() {
		dayBackgrounds.clear();
		applyBackgrounds();
	}

	public void setOnCalendarClickListener(OnDateSelectedListener listener) {
		onDateSelectedListener = listener;
	}

	public void setOnCalendarDateChangedListener(OnMonthChangedListener listener) {
		onMonthChangedListener = listener;
	}

	private TextView cellAt(int row, int col) {
		// Relies on monthView holding exactly the 6 week rows in order, each with 7 TextViews.
		return (TextView) ((LinearLayout) monthView.getChildAt(row)).getChildAt(col);
	}

	private void applyBackgrounds() {
		for (int row = 0; row < 6; row++) {
			for (int col = 0; col < 7; col++) {
				Integer res = dayBackgrounds.get(dates[row][col]);
				if (res != null) {
					cellAt(row, col).setBackgroundResource(res);
				} else {
					// Clears an earlier background so a cell that now shows another date does not
					// keep it.
					cellAt(row, col).setBackgroundDrawable(null);
				}
			}
		}
	}

	private static String format(int year, int month, int day) {
		// A fixed locale keeps the digit format independent of the device's default.
		return String.format(Locale.CHINA, "%d-%02d-%02d", year, month, day);
	}

	private static String normalize(String date) {
		try {
			// Extra parts after the third are ignored; null input, fewer parts or non-numbers
			// throw and yield null.
			String[] parts = date.trim().split("-");
			return format(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
		} catch (Exception e) {
			return null;
		}
	}
}
