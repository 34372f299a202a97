/*
 * Full-screen popup that shows a month grid of sign-in days. setSignData pads the day list with
 * leading blanks and gives it to SignDayAdapter, which inflates its cells with this popup's
 * inflater. Tapping the close view or anywhere on the root view dismisses the popup.
 */
package com.zaldaria.widgets;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zaldaria.R;
import com.zaldaria.activites.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 签到日历的对话框
 */
public class SignDatePopup extends PopupWindow {
	/**
	 * Package-visible so that SignDayAdapter can inflate its cells.
	 */
	LayoutInflater inflater;
	private TextView titleView;
	private ImageView signIconView;
	private GridView gridView;

	public SignDatePopup(BaseActivity context) {
		inflater = context.getLayoutInflater();
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.MATCH_PARENT);
		View view = context.getLayoutInflater().inflate(R.layout.popup_sign_date, null);
		this.setContentView(view);
		this.setFocusable(true);
		this.setTouchable(true);

		titleView = (TextView) view.findViewById(R.id.popup_sign_title);
		signIconView = (ImageView) view.findViewById(R.id.popup_sign_show);
		gridView = (GridView) view.findViewById(R.id.gridview);

		DismissClickListener2 dismissListener = new DismissClickListener2(this);
		view.findViewById(R.id.popup_sign_close).setOnClickListener(dismissListener);
		view.setOnClickListener(dismissListener);
	}

	/**
	 * Each signDays entry is one day, with "1" marking a signed day, and the icon is shown when
	 * day totalDays is "1". E.g. 3 blanks and 30 days give 33 items, of which items 0 to 2 are
	 * "-1".
	 */
	public void setSignData(String title, String[] signDays, int totalDays, int blanks) {
		titleView.setText(title);
		if ("1".equals(signDays[totalDays - 1])) {
			signIconView.setVisibility(View.VISIBLE);
		}

		List dayList = new ArrayList();
		for (int i = 0; i < signDays.length + blanks; i++) {
			if (i < blanks) {
				dayList.add("-1");
			} else {
				dayList.add(signDays[i - blanks]);
			}
		}
		SignDayAdapter adapter = new SignDayAdapter(this, dayList, blanks, totalDays);
		gridView.setAdapter(adapter);
	}

}
