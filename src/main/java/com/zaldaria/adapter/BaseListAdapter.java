/*
 * Empty abstract BaseAdapter subclass that ListItemHolder uses as its adapter type.
 */
package com.zaldaria.adapter;

import android.widget.BaseAdapter;

public abstract class BaseListAdapter extends BaseAdapter {
}
