/*
 * Dismisses the owning JumpPageDialog; the listener-only constructor attaches it, and it acts like
 * JumpPageCancelListener.
 */
package com.zaldaria.widgets;

import android.view.View;

class JumpPageSecondCancelListener implements View.OnClickListener {
    final JumpPageDialog owner;

    JumpPageSecondCancelListener(JumpPageDialog input) {
        owner = input;
    }

    @Override
    public void onClick(View v) {
        owner.dismiss();
    }
}
