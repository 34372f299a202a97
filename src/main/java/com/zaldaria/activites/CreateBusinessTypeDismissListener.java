/*
 * Applies the dropdown's chosen stage to the stage field when it closes, then shows or hides the
 * public checkbox according to the stage index.
 */
package com.zaldaria.activites;

import android.view.View;
import android.widget.PopupWindow;

class CreateBusinessTypeDismissListener implements PopupWindow.OnDismissListener
{
    final CreateBusinessActivity activity;
    
    CreateBusinessTypeDismissListener(CreateBusinessActivity activity)
    {
        this.activity = activity;
    }
    
	@Override
	public void onDismiss()
	{
		//商机所属
	    String stage = activity.dropDown.takeSelectedItem();
	    int    stageId = activity.dropDown.takeSelectedIndex();
		
		if (!"".equals(stage))
		{
		    activity.stageField.setText(stage);
		    activity.stageField.setTag(Integer.valueOf(stageId));
		}
		
		// Indexes 6 and 7 show the checkbox. Any other chosen index, such as 3, unchecks it before
		// hiding it, so a hidden box never stays checked.
		if (stageId == 6 || stageId == 7)
		{
		    activity.publicCheckBox.setVisibility(View.VISIBLE);
		}
		else if (stageId != -1) // 未选择就关闭：阶段和公开选项不变
		{
		    activity.publicCheckBox.setChecked(false);
		    activity.publicCheckBox.setVisibility(View.GONE);
		}
	}
}
