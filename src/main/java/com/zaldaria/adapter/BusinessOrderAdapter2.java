/*
 * Lists Product entries as rows with a title and a picture loaded asynchronously by the shared
 * ImageLoader. addItems appends each page and trims the front of the list once it holds 300 or
 * more entries. getView reuses rows through OrderViewHolder2 and passes each image request an
 * OrderImageLoadListener. That listener draws the placeholder or the loaded bitmap into the
 * holder's image view.
 */
package com.zaldaria.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zaldaria.R;
import com.zaldaria.model.Product;
import com.zaldaria.util.AppUtils;

import java.util.ArrayList;

public class BusinessOrderAdapter2 extends BaseAdapter {
	/**
	 * Raw list; getView casts each entry to Product.
	 */
	private ArrayList items;

	private ImageLoader imageLoader = ImageLoader.getInstance();

	private LayoutInflater inflater;

	public BusinessOrderAdapter2(Activity activity) {
		this.inflater = activity.getLayoutInflater();

		this.items = new ArrayList();
	}

	public void clear() {
		this.items.clear();
		this.notifyDataSetChanged();
	}

	/**
	 * At 300 or more entries, the oldest AppUtils.defaultLength entries are removed before
	 * appending. The check runs first, so the list can exceed 300 afterwards.
	 */
	public void addItems(ArrayList newItems) {
		int length = this.items.size();
		if (length >= 300) {
			// remove(0) shifts the remaining entries down each time. The loop needs at least
			// AppUtils.defaultLength entries, which the check above guarantees as long as that
			// constant is at most 300.
			for (int i = 0; i < AppUtils.defaultLength; i++)
				this.items.remove(0);
		}

		this.items.addAll(newItems);

		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public Object getItem(int position) {
		return this.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OrderViewHolder2 holder;
		// A null convertView means there is no row to reuse. One is inflated and its holder is
		// stored in the view tag for later binds.
		if (convertView == null) {
			holder = new OrderViewHolder2(this);

			convertView = inflater.inflate(R.layout.item_business_order, null);
			holder.picView = (ImageView) convertView
					.findViewById(R.id.item_business_order_pic);
			holder.descView = (TextView) convertView
					.findViewById(R.id.item_business_order_desc);
			convertView.setTag(holder);
		} else {
			holder = (OrderViewHolder2) convertView.getTag();
		}

		Product item = (Product) getItem(position);
		holder.descView.setText(item.pictureTitle);

		// The listener captures this holder, so placeholder and result both land in the image view
		// of the row being bound.
		imageLoader.displayImage(item.picture, holder.picView,
				new OrderImageLoadListener(this, holder));

		return convertView;
	}
}
