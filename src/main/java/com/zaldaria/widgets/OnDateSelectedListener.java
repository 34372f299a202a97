package com.zaldaria.widgets;

/** 监听控件 **/
public interface OnDateSelectedListener {
	/** 日期选中事件回调 **/
	public void onDateSelected(int row, int week_idx, String date);
}
