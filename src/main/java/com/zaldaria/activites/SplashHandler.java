/*
 * Handles the splash screen's chat-connect result. It shows a toast on failure and cuts the
 * remaining splash wait by the time already spent. It then either opens the welcome pages or
 * schedules SplashNavigateRunnable.
 */
package com.zaldaria.activites;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.zaldaria.util.ToastUtils;

class SplashHandler extends Handler {
    final SplashActivity activity;

    SplashHandler(SplashActivity splashActivity) {
        this.activity = splashActivity;
    }

    @Override // android.os.Handler
    public void handleMessage(Message msg) {
        // A what of 0 is the only value treated as success. Any other value shows the toast, but
        // startup continues either way.
        switch (msg.what) {
            case 0:
                break;
            default:
                ToastUtils.showToast("连接聊天服务器失败");
                break;
        }
        this.activity.endTime = System.currentTimeMillis();
        // With minDuration 3000 and 1200 ms elapsed, 1800 ms remain; anything over 3000 elapsed
        // clamps to 0.
        this.activity.minDuration -= this.activity.endTime - this.activity.startTime;
        if (this.activity.minDuration < 0) {
            this.activity.minDuration = 0L;
        }
        // Show the welcome pages until they have been seen once
        if (this.activity.getSharedPreferences("welcome_sharedpreferences", 0).getInt("welcome_key", 0) != 516573491) {
            Intent intent = new Intent(this.activity, WelcomeActivity.class);
            this.activity.startActivity(intent);
            this.activity.finish();
            return;
        }
        // The delayed post keeps the splash up for the remaining minDuration before navigating.
        new Handler().postDelayed(new SplashNavigateRunnable(this), this.activity.minDuration);
    }
}
