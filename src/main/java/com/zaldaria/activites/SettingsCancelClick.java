/*
 * Click handler that closes settings with result code 122, which the caller can tell apart from
 * the logout path's 121.
 */
package com.zaldaria.activites;

import android.view.View;

class SettingsCancelClick implements View.OnClickListener {
    final SettingsActivity activity;

    SettingsCancelClick(SettingsActivity settingsActivity) {
        this.activity = settingsActivity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        this.activity.setResult(122);
        this.activity.finish();
    }
}
