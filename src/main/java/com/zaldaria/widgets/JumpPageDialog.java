/*
 * Dialog for jumping to a page: an input holds the page number, and a label shows a slash followed
 * by the maximum. Its go listeners clamp the entered number to the range 1 to the maximum, report
 * it through PageSelectedCallback and dismiss. Cancel dismisses without reporting anything.
 */
package com.zaldaria.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zaldaria.R;

public class JumpPageDialog extends Dialog {

    PageSelectedCallback pageListener;
    private TextView maxPageLabel;
    EditText pageInput;
    /**
     * JumpPageGoClickListener clamps against this field. The page-and-max constructor never
     * assigns it, and its go listener clamps against its own copy instead.
     */
    int maxPage;
    private Button cancelButton;
    private Button goButton;

    public JumpPageDialog(Activity activity, int page, int maxPage,
                          PageSelectedCallback listener) {
        super(activity, R.style.CustomDialog);
        this.pageListener = listener;
        setContentView(R.layout.dialog_jumppage);
        // The prompt is hidden only in this form.
        findViewById(R.id.dialog_prompt).setVisibility(View.GONE);
        pageInput = (EditText) findViewById(R.id.input_jump_page_num);
        maxPageLabel = (TextView) findViewById(R.id.max_page_num);
        pageInput.setText(page + "");
        maxPageLabel.setText("/   " + maxPage);
        cancelButton = (Button) findViewById(R.id.dialog_cancel);
        cancelButton.setOnClickListener(new JumpPageCancelListener(this));
        findViewById(R.id.dialog_go).setOnClickListener(new JumpPageMaxGoListener(this, maxPage));
    }

    /**
     * Leaves maxPage at 0 and both texts empty. A go click then clamps any number to 0 and then to
     * 1, unless setPage or setPageAndMax has raised the maximum first.
     */
    public JumpPageDialog(Activity activity, PageSelectedCallback listener) {
        super(activity, R.style.CustomDialog);
        pageListener = listener;
        setContentView(R.layout.dialog_jumppage);
        cancelButton = (Button) findViewById(R.id.dialog_cancel);
        cancelButton.setOnClickListener(new JumpPageSecondCancelListener(this));
        goButton = (Button) findViewById(R.id.dialog_go);
        goButton.setOnClickListener(new JumpPageGoClickListener(this));
        pageInput = (EditText) findViewById(R.id.input_jump_page_num);
        maxPageLabel = (TextView) findViewById(R.id.max_page_num);
    }

    /**
     * Only ever raises the maximum: setPage(7) with maxPage 5 makes it 7, while setPage(3) leaves
     * it at 5.
     */
    public void setPage(int page) {
        if (maxPage < page) {
            maxPage = page;
            maxPageLabel.setText("/   " + maxPage);
        }
        pageInput.setText(page + "");
    }

    /**
     * Sets the maximum outright, even when it is below the page.
     */
    public void setPageAndMax(int page, int max) {
        maxPage = max;
        pageInput.setText(page + "");
        maxPageLabel.setText("/  " + max);
    }
}
