/*
 * Backs the province and city lists of the area picker with AreaItem rows. Each row shows the
 * item's label as a single text row, and callers read the id or the label by position. The
 * picker's click listeners read rows through getNameAt and getTextAt, and they replace the city
 * rows through setItems and clear.
 */
package com.zaldaria.widgets;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaldaria.R;

import java.util.ArrayList;

class AreaAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private ArrayList items;
    final AreaPickerPopup popup;

    public AreaAdapter(AreaPickerPopup areapickerpopup, Activity activity)
    {
        popup = areapickerpopup;
        inflater = LayoutInflater.from(activity);
        items = new ArrayList();
    }

    public AreaAdapter(AreaPickerPopup areapickerpopup, Activity activity, ArrayList arraylist)
    {
        popup = areapickerpopup;
        inflater = LayoutInflater.from(activity);
        // Keeps the caller's list itself rather than a copy, so later setItems and clear calls
        // change that same list.
        items = arraylist;
    }

    public String getNameAt(int i)
    {
        // Returns the item's id, not its label; the province listeners pass it to
        // LocalDataDao.getCities as the lookup key.
        return ((AreaItem)items.get(i)).id;
    }

    public void clear()
    {
        items.clear();
        notifyDataSetChanged();
    }

    public void setItems(ArrayList arraylist)
    {
        // Copies the given elements into the existing list instead of adopting the argument, then
        // tells the attached list view to redraw.
        items.clear();
        items.addAll(arraylist);
        notifyDataSetChanged();
    }

    public String getTextAt(int i)
    {
        return ((AreaItem)items.get(i)).label;
    }

    @Override
    public int getCount()
    {
        return items.size();
    }

    @Override
    public Object getItem(int i)
    {
        return items.get(i);
    }

    @Override
    public long getItemId(int i)
    {
        // The position doubles as the row id.
        return (long)i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewgroup)
    {
        TextView textView = (TextView)inflater.inflate(R.layout.item_choose_list_text, null);
        textView.setText(((AreaItem)items.get(i)).label);
        return textView;
    }
}
