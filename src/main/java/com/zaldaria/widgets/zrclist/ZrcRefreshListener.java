/*
 * Called when a pull-to-refresh or a load-more starts.
 */
package com.zaldaria.widgets.zrclist;

/**
 * 下拉刷新 / 加载更多开始时的回调
 */
public interface ZrcRefreshListener {
	public void onRefresh();
}
