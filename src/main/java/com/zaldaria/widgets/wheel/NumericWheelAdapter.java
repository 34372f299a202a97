/*
 * Supplies the integers min to max as wheel items, their count, and the longest number's character
 * length.
 */
package com.zaldaria.widgets.wheel;

/**
 * 从 min 到 max（含）的数字项
 */
public class NumericWheelAdapter {
	private final int minValue;
	private final int maxValue;

	public NumericWheelAdapter(int minValue, int maxValue) {
		this.minValue = minValue;
		this.maxValue = maxValue;
	}

	int getItemsCount() {
		return maxValue - minValue + 1;
	}

	String getItem(int index) {
		// An index outside the range yields null.
		return index >= 0 && index < getItemsCount() ? String.valueOf(minValue + index) : null;
	}

	int getMaximumLength() {
		return Math.max(String.valueOf(maxValue).length(), String.valueOf(minValue).length());
	}
}
