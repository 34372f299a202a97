package com.zaldaria.activites;

import android.view.View;

class WithdrawalsDialogConfirmListener implements View.OnClickListener {
    final WithdrawalsActivity activity;
    private final String textOne;
    private final String textTwo;
    private final String textThree;

    WithdrawalsDialogConfirmListener(WithdrawalsActivity a, String s, String s1, String s2) {
        activity = a;
        textOne = s;
        textTwo = s1;
        textThree = s2;
    }

    @Override
    public void onClick(View v) {
        // The three values go through unchanged; the dialog closes only after the submit call
        // returns.
        activity.submitWithdrawal(textOne, textTwo, textThree);
        activity.confirmDialog.dismiss();
    }

}
