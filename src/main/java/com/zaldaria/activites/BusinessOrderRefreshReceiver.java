package com.zaldaria.activites;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class BusinessOrderRefreshReceiver extends BroadcastReceiver {
    final BusinessOrderDetailsActivity activity;

    BusinessOrderRefreshReceiver(BusinessOrderDetailsActivity a) {
        activity = a;
    }

    @Override
    public void onReceive(Context arg0, Intent arg1) {
        // Reloads only while refresh is wanted and fewer shares are counted than red-packet times.
        if (activity.needRefresh && activity.order.shareTimes < activity.order.predTimes) {
            activity.requestRedPackets();
        }
    }
}
