/*
 * Handles the filter-head button in filter mode. It sets the province to the button's title
 * string, clears the city, sets both indices to -1, empties the city list and dismisses the popup.
 */
package com.zaldaria.widgets;

import android.app.Activity;
import android.view.View;

class FilterHeadClickListener implements View.OnClickListener {
    final AreaPickerPopup popup;
    private final Activity activity;
    private final int filterTitleRes;

    FilterHeadClickListener(AreaPickerPopup areapickerpopup, Activity activity1, int i)
    {
        popup = areapickerpopup;
        activity = activity1;
        filterTitleRes = i;
    }

    @Override
    public void onClick(View view)
    {
        popup.selectedProvince = activity.getString(filterTitleRes);
        popup.selectedCity = "";
        popup.selectedProvinceIndex = -1;
        popup.selectedCityIndex = -1;
        popup.cityAdapter.clear();
        popup.dismiss();
    }
}
