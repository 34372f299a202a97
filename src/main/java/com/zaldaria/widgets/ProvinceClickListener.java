/*
 * Handles a province tap in the plain area picker. It highlights the tapped row, loads that
 * province's cities using its id, and records the province's label and index. The popup stays open
 * so a city can be picked.
 */
package com.zaldaria.widgets;

import android.view.View;
import android.widget.AdapterView;

import com.zaldaria.R;

import java.util.ArrayList;

class ProvinceClickListener implements AdapterView.OnItemClickListener {
    final AreaPickerPopup popup;

    ProvinceClickListener(AreaPickerPopup areapickerpopup)
    {
        popup = areapickerpopup;
    }

    @Override
    public void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        // Sets the row highlighted earlier back to white before marking this one.
        if(popup.contentView != null)
            popup.contentView.setBackgroundResource(R.color.white);
        view.setBackgroundResource(R.color.list_bg);
        String s = popup.provinceAdapter.getNameAt(i);
        ArrayList arraylist = popup.areaData.getCities(s);
        popup.cityAdapter.setItems(arraylist);
        popup.selectedProvince = popup.provinceAdapter.getTextAt(i);
        // Only the city name is cleared; the city index keeps its previous value.
        popup.selectedCity = "";
        popup.selectedProvinceIndex = i;
        popup.contentView = view;
    }
}
