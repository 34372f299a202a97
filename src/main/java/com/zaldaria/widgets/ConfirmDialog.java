/*
 * Builds the whole dialog in code: a white, rounded horizontal panel holding two equal-width
 * buttons with a fixed gap between them, each made by newButton from its spec map.
 */
package com.zaldaria.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.zaldaria.R;

import java.util.HashMap;

/**
 * 两个按钮的选择框：每个按钮由 {"strid": 文字资源, "listener": View.OnClickListener} 给出，
 * 点任一按钮先关闭对话框再回调。
 */
public class ConfirmDialog extends Dialog {

	public ConfirmDialog(Activity activity, HashMap<String, Object> left, HashMap<String, Object> right) {
		super(activity, R.style.CustomDialog);
		float density = activity.getResources().getDisplayMetrics().density;
		// Padding, gap and corner radius all scale with density: at density 2 this gives 32 px of
		// padding and gap and a 12 px radius.
		int padding = (int) (16 * density);
		LinearLayout panel = new LinearLayout(activity);
		panel.setPadding(padding, padding, padding, padding);
		GradientDrawable background = new GradientDrawable();
		background.setColor(0xffffffff);
		background.setCornerRadius(6 * density);
		panel.setBackgroundDrawable(background);
		panel.addView(newButton(activity, left), new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		View gap = new View(activity);
		panel.addView(gap, new LinearLayout.LayoutParams(padding, 1));
		panel.addView(newButton(activity, right), new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		setContentView(panel);
	}

	private Button newButton(Activity activity, HashMap<String, Object> spec) {
		Button button = new Button(activity);
		// strid is required and must be an Integer resource id, because the cast value is unboxed.
		// listener may be missing, which leaves a button that only closes the dialog.
		button.setText((Integer) spec.get("strid"));
		final View.OnClickListener listener = (View.OnClickListener) spec.get("listener");
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is closed before the listener runs, so it is already gone even if the
				// listener throws or opens another dialog.
				dismiss();
				if (listener != null) {
					listener.onClick(v);
				}
			}
		});
		return button;
	}
}
