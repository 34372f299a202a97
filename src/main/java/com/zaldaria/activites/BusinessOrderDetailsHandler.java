/*
 * Handler for the order details screen that hides the activity's progress indicator on every
 * message, ignoring the message's what code and contents.
 */
package com.zaldaria.activites;

import android.os.Handler;
import android.os.Message;

class BusinessOrderDetailsHandler extends Handler {
    final BusinessOrderDetailsActivity activity;

    BusinessOrderDetailsHandler(BusinessOrderDetailsActivity a) {
        activity = a;
    }

    @Override
    public void handleMessage(Message msg) {
        // 隐藏进度
        activity.hideProgress();
    }
}
