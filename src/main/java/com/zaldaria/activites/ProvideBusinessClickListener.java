package com.zaldaria.activites;

import android.view.View;

/**
 * 完善服务点击事件
 */
class ProvideBusinessClickListener implements View.OnClickListener {

	final ProvideBusinessActivity activity;

	/**
	 * The business and client fields are captured when the listener is built and passed unchanged on click.
	 */
	private final String businessDesc;

	private final String businessMoney;

	private final String clientName;

	private final String clientTel;

	ProvideBusinessClickListener(ProvideBusinessActivity activity,
			String businessDesc, String businessMoney, String clientName,
			String clientTel) {
		this.activity = activity;
		this.businessDesc = businessDesc;
		this.businessMoney = businessMoney;
		this.clientName = clientName;
		this.clientTel = clientTel;
	}

	@Override
	public void onClick(View view) {
		// Submits first, then closes the confirm dialog.
		activity.submitProvide(businessDesc, businessMoney, clientName, clientTel);
		activity.confirmDialog.dismiss();
	}

}
