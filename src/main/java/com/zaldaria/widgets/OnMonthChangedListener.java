/*
 * Callback interface that receives the year and month passed by its caller.
 */
package com.zaldaria.widgets;

public interface OnMonthChangedListener {
	public void onMonthChanged(int year, int month);
}
