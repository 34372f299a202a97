/*
 * Updates the displayed sale price when the user picks a service package in the radio group.
 */
package com.zaldaria.activites;

import android.widget.RadioGroup;

import com.zaldaria.R;

/**
 * 开通服务套餐监听
 */
class OpenServiceCheckListener implements RadioGroup.OnCheckedChangeListener {

	final OpenServiceActivity activity;

	OpenServiceCheckListener(OpenServiceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

		switch (checkedId) {

		// open_service_398 sets 698 and open_service_680 sets 998; any other checked id leaves the
		// price text as it was.
		case R.id.open_service_398:
			activity.saleMoney.setText("698");// 设置售卖价格
			break;
		case R.id.open_service_680:
			activity.saleMoney.setText("998");// 设置售卖价格
			break;
		}
	}
}
