/*
 * Go handler for the page-and-max JumpPageDialog. It clamps against the maxPage fixed at
 * construction, so later setPage calls do not change its limit.
 */
package com.zaldaria.widgets;

import android.view.View;

import com.zaldaria.R;
import com.zaldaria.util.ToastUtils;

class JumpPageMaxGoListener implements View.OnClickListener {
    final JumpPageDialog owner;
    private final int maxPage;

    JumpPageMaxGoListener(JumpPageDialog owner, int maxPage) {
        this.owner = owner;
        this.maxPage = maxPage;
    }

    @Override
    public void onClick(View v) {
        String page = owner.pageInput.getText().toString();
        try {
            // The upper clamp runs first, so a maximum of 0 still yields page 1; unparsable input
            // only shows a toast and keeps the dialog open.
            int pageNum = Integer.parseInt(page);
            if (pageNum > maxPage) {
                pageNum = maxPage;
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
