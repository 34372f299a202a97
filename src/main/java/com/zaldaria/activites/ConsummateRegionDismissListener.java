/*
 * Copies the area picker's province and city into their two fields when it closes, taking text
 * from the names and tags from the indexes; updateSaveButton runs last so it sees both new values.
 */
package com.zaldaria.activites;

import android.widget.PopupWindow;

class ConsummateRegionDismissListener implements PopupWindow.OnDismissListener
{
    final ConsummateActivity activity;
    
    ConsummateRegionDismissListener(ConsummateActivity activity)
    {
        this.activity = activity;
    }

	@Override
	public void onDismiss()
	{
	    activity.provinceEdit.setText(activity.areaPicker.getProvince());
	    activity.provinceEdit.setTag(Integer.valueOf(activity.areaPicker.getProvinceIndex()));
	    activity.cityEdit.setText(activity.areaPicker.getCity());
	    activity.cityEdit.setTag(Integer.valueOf(activity.areaPicker.getCityIndex()));
		
		activity.updateSaveButton();
	}
}
