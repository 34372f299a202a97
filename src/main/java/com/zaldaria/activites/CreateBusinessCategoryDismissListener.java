/*
 * When the client picker closes, puts the selected client's name into the client field and its
 * ucId into the field's tag. With no selection, the field keeps its previous text and tag.
 */
package com.zaldaria.activites;

import android.widget.PopupWindow;

import com.zaldaria.model.Client;

class CreateBusinessCategoryDismissListener implements PopupWindow.OnDismissListener
{
    final CreateBusinessActivity activity;
    
    CreateBusinessCategoryDismissListener(CreateBusinessActivity activity)
    {
        this.activity = activity;
    }

	@Override
	public void onDismiss()
	{
		Client client = activity.clientPicker.getSelectedClient();
		
		if (client != null)
		{
			activity.clientField.setText(client.clientsName);
			activity.clientField.setTag(client.ucId);
		}
	}
}
