/*
 * On a click of the bound view, copies the date picker's current date string into the date field
 * and then closes the picker.
 */
package com.zaldaria.activites;

import android.view.View;

class CreateBusinessPickClickListener implements View.OnClickListener
{
   final CreateBusinessActivity activity;
    
   CreateBusinessPickClickListener(CreateBusinessActivity activity)
    {
        this.activity = activity;
    }

	@Override
	public void onClick(View v)
	{
		String dateText = activity.datePicker.getDate();
		activity.dateField.setText(dateText);
		activity.datePicker.dismiss();
	}
}
