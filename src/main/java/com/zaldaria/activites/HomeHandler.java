/*
 * Home-screen handler that, for any message, asks the activity to fetch the news count again.
 */
package com.zaldaria.activites;

import android.os.Handler;
import android.os.Message;

class HomeHandler extends Handler {
    
    final HomeActivity activity;
    
    HomeHandler(HomeActivity parent) {
        this.activity = parent;
    }
    
    @Override
    public void handleMessage(Message msg) {
        activity.fetchNewsCount();
    }
    
}
