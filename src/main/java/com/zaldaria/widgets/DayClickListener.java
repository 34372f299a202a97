/*
 * Turns a click on a day cell into a calendar position. It finds the cell's index among the
 * children of its week row, then that row's index in the month container. It reports both indices,
 * with the matching calendar.dates entry, to any registered date listener.
 */
package com.zaldaria.widgets;

import android.view.View;
import android.view.ViewGroup;

class DayClickListener implements View.OnClickListener {

	final KCalendar calendar;

	DayClickListener(KCalendar calendar) {
		this.calendar = calendar;
	}

	@Override
	public void onClick(View view) {
		ViewGroup weekGroup = (ViewGroup) view.getParent();
		// Stays 0 if the view is not found among the children.
		int childWeekIdx = 0;

		for (int i = 0; i < weekGroup.getChildCount(); i++) {
			if (view.equals(weekGroup.getChildAt(i))) {
				childWeekIdx = i;
				break;
			}
		}

		ViewGroup monthGroup = (ViewGroup) weekGroup.getParent();
		int wordIdx = 0;

		for (int j = 0; j < monthGroup.getChildCount(); j++) {
			if (weekGroup.equals(monthGroup.getChildAt(j))) {
				wordIdx = j;
				break;
			}
		}

		if (calendar.onDateSelectedListener != null) {
			calendar.onDateSelectedListener.onDateSelected(wordIdx, childWeekIdx, calendar.dates[wordIdx][childWeekIdx]);
		}
	}
}
