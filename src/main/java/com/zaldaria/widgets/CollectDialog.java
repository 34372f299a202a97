/*
 * Custom-styled dialog built from one layout with a title, a message, an OK button and a cancel
 * button. The cancel button is looked up at construction, and the constructor also chooses its
 * action. The OK button is fetched lazily by whichever OK setter or styleButtons runs first, then
 * cached in okButton. Callers fill the title and message through the setters before showing the
 * dialog. setOkText has no effect until another OK setter or styleButtons has fetched the button.
 */
package com.zaldaria.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zaldaria.R;

public class CollectDialog extends Dialog {
    private TextView messageText;
    private Button okButton;
    private Button cancelButton;
    private TextView titleText;
    /**
     * Used only to resolve colour resources; both constructors set it.
     */
    private Context context;

    /**
     * Blocking form: outside touches, Back and Search cannot close it, so the cancel button is the
     * only way out. context holds the activity, which styleButtons and setOkButton read.
     */
    public CollectDialog(Activity activity, boolean isNotUpdated) {
        super(activity, R.style.CustomDialog);
        this.context = activity;
        setContentView(R.layout.dialog_collect);
        setCanceledOnTouchOutside(false);
        setOnKeyListener(new CollectKeyListener(this));
        cancelButton = (Button) findViewById(R.id.dialog_cancel);
        // When true, the button reads next-update and only dismisses the dialog. When false, it
        // reads exit and finishes the activity.
        if (isNotUpdated) {
            cancelButton.setText(R.string.next_update);
            cancelButton
                    .setOnClickListener(new CollectNextUpdateClickListener(this));
        } else {
            cancelButton.setText(R.string.exit1);
            cancelButton.setOnClickListener(new CollectExitClickListener(this, activity));
        }
    }

    /**
     * Dismissable form: cancel only dismisses, and no key listener or outside-touch setting is
     * applied, so the Dialog defaults stay in force.
     */
    public CollectDialog(Context context) {
        super(context, R.style.CustomDialog);
        setContentView(R.layout.dialog_collect);
        this.context = context;
        cancelButton = (Button) findViewById(R.id.dialog_cancel);
        cancelButton.setOnClickListener(new CollectCancelClickListener(this));
    }

    /**
     * Reads context for both colours.
     */
    public void styleButtons() {
        // Same lazy lookup as the OK setters, so styling can run before any OK listener is set.
        if (okButton == null) {
            okButton = (Button) findViewById(R.id.dialog_ok);
        }
        okButton.setTextColor(context.getResources().getColor(R.color.dialgo_text_selector));
        okButton.setBackgroundResource(R.color.transparent);
        cancelButton.setBackgroundResource(R.drawable.btn_dialog_selector);
        cancelButton.setTextColor(context.getResources().getColor(R.color.black_transparent));
    }

    public void setOkText(int textId) {
        // Silently ignored while okButton is still null, that is, before styleButtons or another
        // OK setter has run.
        if (okButton != null) {
            okButton.setText(textId);
        }
    }

    /**
     * id is a string resource and color is a colour resource id, resolved through context.
     */
    public void setOkButton(int id, int color, View.OnClickListener listener) {
        if (okButton == null) {
            okButton = (Button) findViewById(R.id.dialog_ok);
        }
        okButton.setText(id);
        okButton.setTextColor(context.getResources().getColor(color));
        okButton.setOnClickListener(listener);
    }

    public void setOkTextAndClick(int id, View.OnClickListener listener) {
        if (okButton == null) {
            okButton = (Button) findViewById(R.id.dialog_ok);
        }
        okButton.setText(id);
        okButton.setOnClickListener(listener);
    }

    public void setOkClickListener(View.OnClickListener listener) {
        if (okButton == null) {
            okButton = (Button) findViewById(R.id.dialog_ok);
        }
        okButton.setOnClickListener(listener);
    }

    public void setMessage(CharSequence message) {
        // The view is looked up again on every call rather than cached at construction.
        messageText = (TextView) findViewById(R.id.dialog_message);
        messageText.setText(message);
    }

    public void setTitleText(String msg) {
        titleText = (TextView) findViewById(R.id.dialog_title);
        titleText.setText(msg);
    }

    /**
     * Replaces whichever listener the constructor installed, including the exit or next-update
     * action.
     */
    public void setCancelClickListener(View.OnClickListener listener) {
        cancelButton.setOnClickListener(listener);
    }

    /**
     * Overrides Dialog.setTitle so the text goes into the layout's own title view rather than the
     * window title.
     */
    @Override
    public void setTitle(int title) {
        titleText = (TextView) findViewById(R.id.dialog_title);
        titleText.setText(title);
    }
}
