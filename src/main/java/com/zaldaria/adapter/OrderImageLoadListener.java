package com.zaldaria.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zaldaria.R;

/**
 * The callback that receives a Bitmap shows it center-cropped. Start and failure show the
 * ic_noml placeholder stretched with FIT_XY; a cancelled load (the row went to another item)
 * leaves the view alone.
 */
class OrderImageLoadListener implements ImageLoadingListener {
	final BusinessOrderAdapter2 adapter;

	private final OrderViewHolder2 holder;

	OrderImageLoadListener(BusinessOrderAdapter2 adapter,
			OrderViewHolder2 holder) {
		this.adapter = adapter;
		this.holder = holder;
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
		// The scale type is set each time because the ImageView is reused by recycled rows.
		holder.picView.setScaleType(ImageView.ScaleType.FIT_XY);
		holder.picView.setImageResource(R.drawable.ic_noml);
	}

	@Override
	public void onLoadingComplete(String imageUri, View view,
			Bitmap loadedImage) {
		holder.picView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		holder.picView.setImageBitmap(loadedImage);
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
		holder.picView.setScaleType(ImageView.ScaleType.FIT_XY);
		holder.picView.setImageResource(R.drawable.ic_noml);
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
	}
}
