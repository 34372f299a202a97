/*
 * Text watcher that keeps the charged-total label in step with the integral field. After each edit
 * it rereads the field, shows the label text, the computed total and the unit text, and stores the
 * total as the label's tag. The before-change and on-change callbacks do nothing.
 */
package com.zaldaria.activites;

import android.text.Editable;
import android.text.TextWatcher;

import com.zaldaria.R;

class ReleaseRewardTotalWatcher implements TextWatcher {
    final ReleaseRewardActivity activity;

    ReleaseRewardTotalWatcher(ReleaseRewardActivity releaseRewardActivity) {
        this.activity = releaseRewardActivity;
    }

    @Override // android.text.TextWatcher
    public void afterTextChanged(Editable s) {
        String totalLabel = this.activity.getString(R.string.total);
        String input = this.activity.integralEdit.getText().toString();
        // An empty field clears the label and sets its tag to 0, so the tag holds an int in both
        // branches.
        if (input == null || "".equals(input)) {
            this.activity.integralTrueText.setText("");
            this.activity.integralTrueText.setTag(0);
            return;
        }
        // The total charged is the entered integral plus 20%
        int total = (int) (Integer.parseInt(input) * 1.2d);
        // For input 100 the product 120.0 is cast to 120. The cast truncates, so input 7 gives 8.4
        // and then 8.
        this.activity.integralTrueText.setText(String.valueOf(totalLabel) + total + this.activity.getString(R.string.company_4));
        this.activity.integralTrueText.setTag(Integer.valueOf(total));
    }

    @Override // android.text.TextWatcher
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override // android.text.TextWatcher
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
