/*
 * Logout confirm. It closes the exit dialog and shows a logging-out progress message. It then runs
 * SettingsLogoutTask on a new thread so the teardown stays off the UI thread.
 */
package com.zaldaria.activites;

import android.view.View;

import com.zaldaria.R;

class SettingsLogoutClick implements View.OnClickListener {
    final SettingsActivity activity;

    SettingsLogoutClick(SettingsActivity settingsActivity) {
        this.activity = settingsActivity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        this.activity.exitDialog.dismiss();
        this.activity.showProgress(R.string.unlogining);
        new Thread(new SettingsLogoutTask(this)).start();
    }
}
