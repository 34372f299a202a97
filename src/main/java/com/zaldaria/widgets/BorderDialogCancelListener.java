/*
 * Click handler that closes the given border success dialog by dismissing it whenever the bound
 * view is clicked.
 */
package com.zaldaria.widgets;

import android.view.View;

class BorderDialogCancelListener implements View.OnClickListener {
  final BorderGetSuccessDialog dialog;

  BorderDialogCancelListener(BorderGetSuccessDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void onClick(View v) {
    dialog.dismiss();
  }
}
