/*
 * When the client-picker popup closes, copies the chosen client's name into the client field and
 * stores its ucId as the field's tag. It then narrows the business popup to that client.
 */
package com.zaldaria.activites;

import android.widget.PopupWindow;

import com.zaldaria.model.Client;

/**
 * 创建回访计划-客户选择弹窗关闭监听
 * 
 * @说明 填入用户所选的客户,并按该客户筛选商机
 */
class CreateVisitPlanCompanyDismiss implements PopupWindow.OnDismissListener {
	
	final CreateVisitPlanActivity activity;

	CreateVisitPlanCompanyDismiss(CreateVisitPlanActivity parent) {
		this.activity = parent;
	}

	@Override
	public void onDismiss() {

		Client client = activity.clientPopup.getSelectedClient();

		// A null selection leaves the client field and the business filter unchanged.
		if (client != null) {
			activity.clientEdit.setText(client.clientsName);
			activity.clientEdit.setTag(client.ucId);

			activity.businessPopup.setClient(client);
		}
	}

}
