/*
 * Callback that builds the MessageAdapter for the fragment's list view.
 */
package com.zaldaria.im;

import android.widget.ListView;

/**
 * 自定义机制：要求实现者在该方法中编写创建适配器的方法。
 */
public interface ListCreatedListener {
	public MessageAdapter createAdapter(ListView listView);
}
