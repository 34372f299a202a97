/*
 * Picks the first real screen after splash. Without a stored key it opens login; otherwise it
 * opens home with extra PreviousActivity set to 1001. Splash is then finished.
 */
package com.zaldaria.activites;

import android.content.Intent;

import com.zaldaria.application.SoukeApplication;

class SplashNavigateRunnable implements Runnable {
    final SplashHandler handler;

    SplashNavigateRunnable(SplashHandler splashHandler) {
        this.handler = splashHandler;
    }

    @Override // java.lang.Runnable
    public void run() {
        String screatKey = SoukeApplication.getScreatKey();
        Intent intent = new Intent();
        // A null key and an empty key both lead to the login screen.
        if (screatKey == null || "".equals(screatKey)) {
            intent.setClass(this.handler.activity, LoginActivity.class);
        } else {
            intent.setClass(this.handler.activity, HomeActivity.class);
            intent.putExtra("PreviousActivity", 1001);
        }
        this.handler.activity.startActivity(intent);
        this.handler.activity.finish();
    }
}
