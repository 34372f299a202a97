/*
 * When the area popup closes, copies the picker's province and city indexes into the owner's draft
 * fields and shows the selection on the area label.
 */
package com.zaldaria.fragments;

import android.widget.PopupWindow;

import com.zaldaria.R;

class ProductAreaDismissListener implements PopupWindow.OnDismissListener {
    final ProductListFragment owner;

    ProductAreaDismissListener(ProductListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss() {
        owner.draftProvince = owner.areaPicker.getProvinceIndex();
        owner.draftCity = owner.areaPicker.getCityIndex();
        String province = owner.areaPicker.getProvince();
        String city = owner.areaPicker.getCity();

        // With province A and city B the label reads "A-B"; a city alone gives "-B".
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
            // When nothing is chosen, the all-country label is shown and both drafts are reset to
            // -1.
            owner.areaText.setText(R.string.all_country);
            owner.draftProvince = -1;
            owner.draftCity = -1;
        }
    }
}
