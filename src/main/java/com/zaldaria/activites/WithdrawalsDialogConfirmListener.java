/*
 * Keeps the withdrawal number, account and name given at construction, and on click submits them
 * through the activity before closing the confirm dialog.
 */
package com.zaldaria.activites;

import android.view.View;

class WithdrawalsDialogConfirmListener implements View.OnClickListener {
    final WithdrawalsActivity activity;
    private final String number;
    private final String account;
    private final String name;

    WithdrawalsDialogConfirmListener(WithdrawalsActivity a, String number, String account, String name) {
        activity = a;
        this.number = number;
        this.account = account;
        this.name = name;
    }

    @Override
    public void onClick(View v) {
        activity.submitWithdrawal(number, account, name);
        activity.confirmDialog.dismiss();
    }

}
