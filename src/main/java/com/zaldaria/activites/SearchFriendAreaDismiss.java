/*
 * When the area popup closes, stores the chosen province and city indexes as filter codes and
 * labels the area button. It then restarts the user list from page 1 with the new filter.
 */
package com.zaldaria.activites;

import android.widget.PopupWindow;

import com.zaldaria.R;

class SearchFriendAreaDismiss implements PopupWindow.OnDismissListener {
    final SearchFriendActivity activity;

    SearchFriendAreaDismiss(SearchFriendActivity searchFriendActivity) {
        this.activity = searchFriendActivity;
    }

    @Override // android.widget.PopupWindow.OnDismissListener
    public void onDismiss() {
        this.activity.provinceCode = this.activity.areaDialog.getProvinceIndex();
        this.activity.cityCode = this.activity.areaDialog.getCityIndex();
        String provinceName = this.activity.areaDialog.getProvince();
        String cityName = this.activity.areaDialog.getCity();
        String areaText = "";
        // Builds the button label: a province alone gives its name, and province "A" with city "B"
        // gives "A-B".
        if (provinceName != null && !"".equals(provinceName)) {
            areaText = String.valueOf("") + provinceName;
        }
        if (cityName != null && !"".equals(cityName)) {
            areaText = String.valueOf(areaText) + "-" + cityName;
        }
        if (!"".equals(areaText)) {
            this.activity.areaButton.setText(areaText);
        } else {
            this.activity.areaButton.setText(R.string.filter_area);
            this.activity.provinceCode = -1;
            this.activity.cityCode = -1;
        }
        // Jumps to the top, resets the page counter and empties the adapter before the new
        // request, so old rows don't mix with the filtered results.
        this.activity.listView.setSelection(0);
        this.activity.page = 1;
        this.activity.userAdapter.clearItems();
        this.activity.requestUsers(1, true);
    }
}
