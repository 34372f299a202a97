/*
 * Item-click callback that receives the ZrcListView, the clicked view, the position and the row
 * id.
 */
package com.zaldaria.widgets.zrclist;

import android.view.View;

/**
 * 列表项点击回调，position 计入 addHeaderView 加入的头部
 */
public interface ZrcItemClickListener {
	public void onItemClick(ZrcListView parent, View view, int position, long id);
}
