/*
 * When the area picker closes, copies its chosen province and city indices into the owner's
 * pending filter and shows the choice as a label, falling back to the all-country text and -1
 * indices when nothing was picked.
 */
package com.zaldaria.fragments;

import android.widget.PopupWindow;

import com.zaldaria.R;

class AreaDismissListener implements PopupWindow.OnDismissListener {

	final MarketSearchFragment owner;

	AreaDismissListener(MarketSearchFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onDismiss() {
		owner.tempProvinceId = owner.areaPopup.getProvinceIndex();
		owner.tempCityId = owner.areaPopup.getCityIndex();

		String province = owner.areaPopup.getProvince();
		String city = owner.areaPopup.getCity();
		String desc = "";
		// Example: province "A" with city "B" gives "A-B"; an empty province with city "B" gives
		// "-B".
		if (province != null && !"".equals(province)) {
			desc += province;
		}
		if (city != null && !"".equals(city)) {
			desc += "-" + city;
		}
		if (!"".equals(desc)) {
			owner.areaText.setText(desc);
		} else {
			owner.areaText.setText(R.string.all_country);
			owner.tempProvinceId = -1;
			owner.tempCityId = -1;
		}
	}

}
