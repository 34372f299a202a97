/*
 * Grid adapter over the padded day list from SignDatePopup, where "-1" marks a leading blank and
 * "1" a signed day. getView reuses cells through DayViewHolder and numbers each real day from its
 * position.
 */
package com.zaldaria.widgets;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldaria.R;

import java.text.DecimalFormat;
import java.util.List;

class SignDayAdapter extends BaseAdapter {

	final SignDatePopup popup;

	private List days;
	private int leadingBlanks;
	private int signedDay;
	/**
	 * Two-digit formatting, so day 5 becomes "05".
	 */
	private DecimalFormat formatter;

	public SignDayAdapter(SignDatePopup popup3, List datas, int blanks, int sign) {
		this.popup = popup3;
		leadingBlanks = blanks;
		signedDay = sign;
		days = datas;
		formatter = new DecimalFormat("00");
	}

	@Override
	public int getCount() {
		return days.size();
	}

	@Override
	public Object getItem(int position) {
		return days.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DayViewHolder holder = null;
		if (convertView == null) {
			holder = new DayViewHolder(this);
			convertView = popup.inflater.inflate(R.layout.item_day, null);
			holder.signIcon = (ImageView) convertView.findViewById(R.id.item_day_sign_iv);
			holder.dayNumView = (TextView) convertView.findViewById(R.id.item_day_num_tv);
			convertView.setTag(holder);
		} else {
			holder = (DayViewHolder) convertView.getTag();
		}
		// Blank cells get no number and a white background; every other cell gets its number and
		// the light background.
		if ("-1".equals(days.get(position))) {
			holder.dayNumView.setText("");
			convertView.setBackgroundResource(R.color.white);
		} else {
			// The day number is position minus blanks plus one; e.g. with 3 blanks, position 3
			// shows "01".
			holder.dayNumView.setText(formatter.format(position - leadingBlanks + 1) + "");
			convertView.setBackgroundResource(R.color.light_02);
		}
		// Visibility is set both ways because a recycled view may still show the icon of the cell
		// it last held.
		if ("1".equals(days.get(position))) {
			holder.signIcon.setVisibility(View.VISIBLE);
		} else {
			holder.signIcon.setVisibility(View.GONE);
		}
		return convertView;
	}

}
