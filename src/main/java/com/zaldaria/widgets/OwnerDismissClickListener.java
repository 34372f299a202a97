/*
 * Dismisses the owning InputDialog on click, the same action as DismissClickListener.
 */
package com.zaldaria.widgets;

import android.view.View;

class OwnerDismissClickListener implements View.OnClickListener {
    final InputDialog owner;

    OwnerDismissClickListener(InputDialog input) {
        owner = input;
    }

    @Override
    public void onClick(View view) {
        owner.dismiss();
    }
}
