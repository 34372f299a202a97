/*
 * Dismisses the owning InputDialog when the view it is set on is clicked.
 */
package com.zaldaria.widgets;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
    final InputDialog owner;

    DismissClickListener(InputDialog input) {
        owner = input;
    }

    @Override
    public void onClick(View view) {
        owner.dismiss();
    }
}
