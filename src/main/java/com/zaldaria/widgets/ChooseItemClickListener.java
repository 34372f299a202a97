/*
 * Records the clicked row's tag text as the choose dialog's selected number and then dismisses it;
 * the clicked row must carry a tag.
 */
package com.zaldaria.widgets;

import android.view.View;

class ChooseItemClickListener implements View.OnClickListener {
  final ChooseDialog dialog;

  ChooseItemClickListener(ChooseDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void onClick(View v) {
    dialog.selectedNumber = v.getTag().toString();
    dialog.dismiss();
  }
}
