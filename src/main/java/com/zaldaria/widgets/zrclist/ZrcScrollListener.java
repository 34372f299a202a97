/*
 * Scroll callback that hands over the ZrcAbsListView, the scroll state and the visible range.
 */
package com.zaldaria.widgets.zrclist;

/**
 * 列表滚动回调，位置与 ZrcItemClickListener 相同
 */
public interface ZrcScrollListener {
	public void onScrollStateChanged(ZrcAbsListView view, int scrollState);

	public void onScroll(ZrcAbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
}
