/*
 * When the business popup closes, writes the chosen SellInfo's sellName into the business field
 * and keeps its sellId in the field's tag.
 */
package com.zaldaria.activites;

import android.widget.PopupWindow;

import com.zaldaria.model.SellInfo;

/**
 * 创建回访计划-商机选择弹窗关闭监听
 * 
 * @说明 填入用户所选的商机
 */
class CreateVisitPlanContactDismiss implements PopupWindow.OnDismissListener {

	
	final CreateVisitPlanActivity activity;

	CreateVisitPlanContactDismiss(CreateVisitPlanActivity parent) {
		
		this.activity = parent;
	}

	@Override
	public void onDismiss() {

		SellInfo sell = activity.businessPopup.getSelectedBusiness();

		// With no selection the field keeps its previous text and tag.
		if (null != sell) {
			activity.businessEdit.setText(sell.sellName);
			activity.businessEdit.setTag(sell.sellId);
		}
	}

}
