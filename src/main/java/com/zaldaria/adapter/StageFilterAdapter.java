/*
 * Supplies filter options: a no-filter label at position 0, followed by the strings of a chosen
 * array resource, with the selected entry highlighted. loadOptions replaces the array and both
 * selections, and setSelection changes only the selections. Both notify the list. The selection
 * index that gets highlighted depends on whether the loaded array is the stage array.
 */
package com.zaldaria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaldaria.R;

/**
 * 选择商机阶段的适配器，过滤商机列表的搜索条件是选择商机阶段和其他
 * 
 */
public class StageFilterAdapter extends BaseAdapter {
	private String[] labels;

	private Context context;

	/**
	 * Highlighted position while the stage array is loaded; 0 is the no-filter entry.
	 */
	private int selectedValue = 0;

	/**
	 * Highlighted position while any other array is loaded.
	 */
	private int selectedOther = 0;

	private int stageArrayRes = R.array.t_business_stage;

	public StageFilterAdapter(Context context) {
		this.context = context;
		// Called from the constructor so labels is never null when the list first asks for the
		// count.
		loadOptions(stageArrayRes, selectedValue, selectedOther);
	}

	public void setSelection(int value, int other) {
		selectedValue = value;
		selectedOther = other;

		notifyDataSetChanged();
	}

	/**
	 * 加载选项
	 * 
	 * @param stageArrayRes
	 *            选项数组资源
	 * @param value
	 *            选项默认值
	 * @param other
	 *            其他
	 */
	public void loadOptions(int stageArrayRes, int value, int other) {
		this.stageArrayRes = stageArrayRes;
		selectedValue = value;
		selectedOther = other;
		labels = null;

		String[] stages = context.getResources().getStringArray(stageArrayRes);
		// The extra slot shifts every array string up one position. A 4-string array gives 5
		// labels, with the array's first string at position 1.
		labels = new String[stages.length + 1];

		labels[0] = context.getString(R.string.no_filter);

		for (int i = 0; i < stages.length; i++) {
			labels[i + 1] = stages[i];
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return labels.length;
	}

	@Override
	public Object getItem(int position) {
		return labels[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		TextView menu = null;
		if (convertView == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.item_choose_list_text_2, null);
			// The inflated layout's root is cast to TextView, so that layout must be a single
			// TextView.
			menu = (TextView) view;
		} else {
			view = convertView;
			menu = (TextView) view;
		}
		menu.setText(labels[position]);
		// Compares the resource id saved by loadOptions: the stage array highlights selectedValue,
		// and any other array highlights selectedOther.
		if (stageArrayRes == R.array.t_business_stage) {
			if (selectedValue == position) {
				menu.setTextColor(context.getResources().getColor(
						R.color.integral_b));
			} else {
				menu.setTextColor(context.getResources().getColor(R.color.gary));
			}
		} else {
			if (selectedOther == position) {
				menu.setTextColor(context.getResources().getColor(
						R.color.integral_b));
			} else {
				menu.setTextColor(context.getResources().getColor(R.color.gary));
			}
		}
		return view;
	}

}
