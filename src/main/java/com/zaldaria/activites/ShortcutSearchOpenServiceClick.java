/*
 * Open-service button of the service dialog. It closes the dialog, opens OpenServiceActivity and
 * finishes search, so going back from there skips this screen.
 */
package com.zaldaria.activites;

import android.content.Intent;
import android.view.View;

class ShortcutSearchOpenServiceClick implements View.OnClickListener {
    final ShortcutSearchActivity activity;

    ShortcutSearchOpenServiceClick(ShortcutSearchActivity shortcutSearchActivity) {
        this.activity = shortcutSearchActivity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        this.activity.serviceDialog.dismiss();
        this.activity.startActivity(new Intent(this.activity, OpenServiceActivity.class));
        this.activity.finish();
    }
}
