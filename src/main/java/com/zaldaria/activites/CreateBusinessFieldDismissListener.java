/*
 * Writes the dropdown's chosen source label and index into the source field when the dropdown
 * closes.
 */
package com.zaldaria.activites;

import android.widget.PopupWindow;

class CreateBusinessFieldDismissListener implements PopupWindow.OnDismissListener
{
    final CreateBusinessActivity activity;
    
    CreateBusinessFieldDismissListener(CreateBusinessActivity activity)
    {
        this.activity = activity; 
    }

	@Override
	public void onDismiss()
	{
		//商机来源
		String source = activity.dropDown.takeSelectedItem();
	    int    sourceId = activity.dropDown.takeSelectedIndex();
		
		// An empty label means nothing was chosen, so the field's text and Integer tag stay as
		// they were.
		if (!"".equals(source))
		{
		    activity.sourceField.setText(source);
		    activity.sourceField.setTag(Integer.valueOf(sourceId));
		}
	}
}
