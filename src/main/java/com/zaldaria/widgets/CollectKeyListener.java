/*
 * Swallows Back and Search while the blocking CollectDialog is shown by reporting them as handled;
 * every other key returns false and keeps its default handling.
 */
package com.zaldaria.widgets;

import android.content.DialogInterface;
import android.view.KeyEvent;

class CollectKeyListener implements DialogInterface.OnKeyListener {
    final CollectDialog owner;

    CollectKeyListener(CollectDialog input) {
        owner = input;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_SEARCH:
            case KeyEvent.KEYCODE_BACK:
                return true;
            default:
                return false;
        }
    }
}
