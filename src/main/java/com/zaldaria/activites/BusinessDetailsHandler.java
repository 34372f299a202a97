/*
 * Handler for the business details screen that hides the activity's progress indicator on any
 * message, whatever its what code or contents.
 */
package com.zaldaria.activites;

import android.os.Handler;
import android.os.Message;

class BusinessDetailsHandler extends Handler {
    final BusinessDetailsActivity activity;

    BusinessDetailsHandler(BusinessDetailsActivity a) {
        activity = a;
    }

    @Override
    public void handleMessage(Message msg) {
        // 隐藏进度
        activity.hideProgress();
    }
}
