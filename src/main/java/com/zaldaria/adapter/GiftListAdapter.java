/*
 * Shows GiftRow pairs as rows of two item_gift cells. A row view is built once as a horizontal
 * LinearLayout with two equal cells, each wired to this adapter's onClick, and recycled rows are
 * only rebound. bindGift stores the gift's groupId as the cell's tag, and onClick reads that tag
 * to open GiftDetailsActivity. The tag is therefore the only link between a cell and its gift.
 */
package com.zaldaria.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zaldaria.R;
import com.zaldaria.activites.GiftDetailsActivity;
import com.zaldaria.model.Group;

import java.util.ArrayList;

/**
 * 积分礼品列表适配器：每行两个礼品（图片、名称和所需积分），点礼品打开礼品详情。
 */
public class GiftListAdapter extends BaseAdapter implements View.OnClickListener {
	private Activity activity;
	private LayoutInflater inflater;
	private ArrayList<GiftRow> rows;

	public GiftListAdapter(Activity activity) {
		this.activity = activity;
		inflater = LayoutInflater.from(activity);
		rows = new ArrayList<GiftRow>();
	}

	public void clearData() {
		rows.clear();
		notifyDataSetChanged();
	}

	public void addData(ArrayList<GiftRow> newRows) {
		rows.addAll(newRows);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return rows.size();
	}

	@Override
	public Object getItem(int position) {
		return rows.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout rowView;
		if (convertView == null) {
			// 一行两格，各占一半
			rowView = new LinearLayout(activity);
			rowView.setOrientation(LinearLayout.HORIZONTAL);
			for (int i = 0; i < 2; i++) {
				View cell = inflater.inflate(R.layout.item_gift, rowView, false);
				cell.setOnClickListener(this);
				// Width 0 with weight 1 splits the row evenly: a 720 px row gives each cell 360
				// px.
				rowView.addView(cell, new LinearLayout.LayoutParams(0,
						LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			}
		} else {
			rowView = (LinearLayout) convertView;
		}
		GiftRow row = rows.get(position);
		bindGift(rowView.getChildAt(0), row.left);
		bindGift(rowView.getChildAt(1), row.right);
		return rowView;
	}

	private void bindGift(View cell, Group gift) {
		if (gift == null) {
			// INVISIBLE rather than GONE keeps the empty cell's half of the row, so a lone left
			// gift is as wide as in a full row. The null tag makes clicks on the empty cell do
			// nothing.
			cell.setVisibility(View.INVISIBLE);
			cell.setTag(null);
			return;
		}
		cell.setVisibility(View.VISIBLE);
		cell.setTag(gift.groupId);
		ImageView picView = (ImageView) cell.findViewById(R.id.item_gift_pic);
		ImageLoader.getInstance().displayImage(gift.groupPicture, picView);
		((TextView) cell.findViewById(R.id.item_gift_name)).setText(gift.groupName);
		((TextView) cell.findViewById(R.id.item_gift_points)).setText(gift.groupPoints + "积分");
	}

	/**
	 * 点礼品：打开礼品详情，传礼品ID
	 */
	@Override
	public void onClick(View v) {
		if (v.getTag() == null) {
			return;
		}
		Intent intent = new Intent(activity, GiftDetailsActivity.class);
		// The tag is cast to String, so groupId must be a String.
		intent.putExtra("Extra_Gift_ID", (String) v.getTag());
		activity.startActivity(intent);
	}
}
