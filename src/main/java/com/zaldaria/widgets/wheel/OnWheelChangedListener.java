/*
 * Called by WheelView only when its current index actually changes.
 */
package com.zaldaria.widgets.wheel;

/**
 * 滚轮当前项变化的回调，oldValue / newValue 是项的下标
 */
public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
