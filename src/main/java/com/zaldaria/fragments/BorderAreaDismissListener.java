/*
 * When the area picker popup closes, copies its selected province and city indexes into the
 * fragment's pending filter and shows the choice on the area label.
 */
package com.zaldaria.fragments;

import android.widget.PopupWindow;

import com.zaldaria.R;

class BorderAreaDismissListener implements PopupWindow.OnDismissListener {
    final BordersListFragment owner;

    BorderAreaDismissListener(BordersListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss() {
        owner.pendingProvinceId = owner.areaPicker.getProvinceIndex();
        owner.pendingCityId = owner.areaPicker.getCityIndex();
        String province = owner.areaPicker.getProvince();
        String city = owner.areaPicker.getCity();

        // The label is built as "province-city": with province A and city B it reads "A-B", and a
        // city with no province gives "-B".
        String text = "";
        if (province != null && !"".equals(province)) {
            text += province;
        }
        if (city != null && !"".equals(city)) {
            text += "-";
            text += city;
        }

        if (!"".equals(text)) {
            owner.areaText.setText(text);
        } else {
            // When neither name is set, the all-country label is shown and both pending ids are
            // cleared to -1, which means no area filter.
            owner.areaText.setText(R.string.all_country);
            owner.pendingProvinceId = -1;
            owner.pendingCityId = -1;
        }
    }
}
