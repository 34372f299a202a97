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
	    activity.provinceEdit.setText(activity.areaPicker.getProvinceName());
	    activity.provinceEdit.setTag(Integer.valueOf(activity.areaPicker.getProvinceId()));
	    activity.cityEdit.setText(activity.areaPicker.getCityName());
	    activity.cityEdit.setTag(Integer.valueOf(activity.areaPicker.getCityId()));
		
		activity.updateSaveButton();
	}
}
