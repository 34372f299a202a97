/*
 * Dialog with a cancel control that dismisses it and a confirm control whose click handler the
 * caller supplies; the content view is set first so both views can be looked up.
 */
package com.zaldaria.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.zaldaria.R;

public class BorderGetSuccessDialog extends Dialog {
	private View confirmButton;

	public BorderGetSuccessDialog(Activity activity) {
		super(activity, R.style.CustomDialog);
		setContentView(R.layout.dialog_border_get_succ);
		findViewById(R.id.border_dialog_cancel).setOnClickListener(
				new BorderDialogCancelListener(this));
    this.confirmButton = findViewById(R.id.border_dialog_ok);
	}
	
	/**
	 * Replaces any earlier confirm handler; nothing here dismisses the dialog, so the handler must
	 * do that if needed.
	 */
	public void setOnConfirmListener(View.OnClickListener l){
		confirmButton.setOnClickListener(l);
	}
}
