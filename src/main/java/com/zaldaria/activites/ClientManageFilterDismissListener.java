/*
 * Applies the chosen filter when the filter popup closes: the button shows the label, clientType
 * takes the index, and the list scrolls to the top and reloads.
 */
package com.zaldaria.activites;

import android.widget.PopupWindow;

class ClientManageFilterDismissListener implements PopupWindow.OnDismissListener
{
    final ClientManageActivity activity;
    
    ClientManageFilterDismissListener(ClientManageActivity activity)
    {
        this.activity = activity;
    }

	@Override
	public void onDismiss()
	{
	    String selected = activity.filterDialog.takeSelectedItem();
	    
	    int type = activity.filterDialog.takeSelectedIndex();
	    
	    // A null or empty label means nothing was chosen, so the previous filter and list stay as
	    // they were.
	    if (selected == null || "".equals(selected))
	    {
	        return;
	    }
	    
	    activity.filterButton.setText(selected);
		activity.clientType = type;
		activity.listView.setSelection(0);
		activity.listView.refresh();
	}
}
