/*
 * Dismisses the owning CollectDialog on click; CollectDialog's context-only constructor puts it on
 * the cancel button.
 */
package com.zaldaria.widgets;

import android.view.View;

class CollectCancelClickListener implements View.OnClickListener {
    final CollectDialog owner;

    CollectCancelClickListener(CollectDialog input) {
        owner = input;
    }

    @Override
    public void onClick(View view) {
        owner.dismiss();
    }
}
