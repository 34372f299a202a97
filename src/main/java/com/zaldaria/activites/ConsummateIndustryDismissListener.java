/*
 * Copies the industry picker's selection into the industry field when the picker closes, with the
 * label as text and the index as an Integer tag, then re-checks the save button.
 */
package com.zaldaria.activites;

import android.widget.PopupWindow;

class ConsummateIndustryDismissListener implements PopupWindow.OnDismissListener
{
    final ConsummateActivity activity;
    
    ConsummateIndustryDismissListener(ConsummateActivity activity)
    {
        this.activity = activity;
    }

	@Override
	public void onDismiss()
	{
	    activity.industryEdit.setText(activity.industryPicker.takeSelectedItem());
	    activity.industryEdit.setTag(Integer.valueOf(activity.industryPicker.takeSelectedIndex()));
	    
	    activity.updateSaveButton();
	}
}
