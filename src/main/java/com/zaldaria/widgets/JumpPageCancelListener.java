/*
 * Dismisses the owning JumpPageDialog without reporting a page; the page-and-max constructor
 * attaches it.
 */
package com.zaldaria.widgets;

import android.view.View;

class JumpPageCancelListener implements View.OnClickListener {
    final JumpPageDialog owner;

    JumpPageCancelListener(JumpPageDialog input) {
        owner = input;
    }

    @Override
    public void onClick(View v) {
        owner.dismiss();
    }
}
