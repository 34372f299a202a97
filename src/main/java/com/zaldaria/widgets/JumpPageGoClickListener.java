/*
 * Go handler for the listener-only JumpPageDialog. It parses the input, clamps it down to the
 * dialog's current maxPage and then up to at least 1, reports it and dismisses.
 */
package com.zaldaria.widgets;

import android.view.View;

import com.zaldaria.R;
import com.zaldaria.util.ToastUtils;

class JumpPageGoClickListener implements View.OnClickListener {
    final JumpPageDialog owner;

    JumpPageGoClickListener(JumpPageDialog input) {
        owner = input;
    }

    @Override
    public void onClick(View v) {
        String page = owner.pageInput.getText().toString();
        try {
            // Non-numeric or empty input shows a toast and keeps the dialog open. With maxPage 10,
            // an entry of 25 becomes 10 and -3 becomes 1.
            int pageNum = Integer.parseInt(page);
            if (pageNum > owner.maxPage) {
                pageNum = owner.maxPage;
            }
            if (pageNum <= 0) {
                pageNum = 1;
            }
            owner.pageListener.onPageSelected(pageNum);
            owner.dismiss();
        } catch (NumberFormatException e) {
            ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.input_page_num_error);
        }
    }
}
