/*
 * Background logout steps: detach the chat listener and disconnect, wipe the user prefs and the
 * stored key, then finish settings with result 121.
 */
package com.zaldaria.activites;

import com.zaldaria.application.SoukeApplication;

class SettingsLogoutTask implements Runnable {
    final SettingsLogoutClick click;

    SettingsLogoutTask(SettingsLogoutClick click) {
        this.click = click;
    }

    @Override // java.lang.Runnable
    public void run() {
        SoukeApplication.chatConnection.removeListener();
        SoukeApplication.chatConnection.disconnect();
        // commit blocks until the prefs are written, and this runs on the thread that
        // SettingsLogoutClick starts.
        SoukeApplication.getUserPrefs().edit().clear().commit();
        SoukeApplication.clearScreatKey();
        this.click.activity.setResult(121);
        this.click.activity.finish();
    }
}
