/*
 * Handles a city tap in the filter-mode area picker. It stores the city's label and list position
 * in the popup, then dismisses it, ending the selection.
 */
package com.zaldaria.widgets;

import android.view.View;
import android.widget.AdapterView;

class CityFilterClickListener implements AdapterView.OnItemClickListener {
    final AreaPickerPopup popup;

    CityFilterClickListener(AreaPickerPopup areapickerpopup)
    {
        popup = areapickerpopup;
    }
    @Override
    public void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        popup.selectedCity = popup.cityAdapter.getTextAt(i);
        popup.selectedCityIndex = i;
        popup.dismiss();
    }
}
