/*
 * When the type picker closes, sets the type field's text to the chosen label and its tag to the
 * chosen index as an Integer. There is no check for an empty selection.
 */
package com.zaldaria.activites;

import android.widget.PopupWindow;

class CreateClientDismissListener implements PopupWindow.OnDismissListener
{
    final CreateClientActivity activity;
    
    CreateClientDismissListener(CreateClientActivity activity)
    {
        this.activity = activity;
    }

	@Override
	public void onDismiss()
	{
		activity.typeField.setText(activity.typePicker.takeSelectedItem());
		activity.typeField.setTag(Integer.valueOf(activity.typePicker.takeSelectedIndex()));
	}
}
