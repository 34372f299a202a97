/*
 * Dismisses the owning CollectDialog on click; it is the cancel action when isNotUpdated is true.
 */
package com.zaldaria.widgets;

import android.view.View;

class CollectNextUpdateClickListener implements View.OnClickListener {
    final CollectDialog owner;

    CollectNextUpdateClickListener(CollectDialog input) {
        owner = input;
    }

    @Override
    public void onClick(View view) {
        owner.dismiss();
    }
}
