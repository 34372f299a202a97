/*
 * Dismiss button of the service dialog. It closes the dialog and also finishes the search
 * activity, so leaving the dialog leaves the screen.
 */
package com.zaldaria.activites;

import android.view.View;

class ShortcutSearchDismissClick implements View.OnClickListener {
    final ShortcutSearchActivity activity;

    ShortcutSearchDismissClick(ShortcutSearchActivity shortcutSearchActivity) {
        this.activity = shortcutSearchActivity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        this.activity.serviceDialog.dismiss();
        this.activity.finish();
    }
}
