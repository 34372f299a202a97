/*
 * Drives one ImageView through an image load on the order details screen. The ic_noml placeholder
 * is shown stretched with FIT_XY while loading and after a failure, and the loaded bitmap is shown
 * center-cropped on success.
 */
package com.zaldaria.activites;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zaldaria.R;

class BusinessOrderImageLoadListener implements ImageLoadingListener {
    final BusinessOrderDetailsActivity activity;
    private final ImageView imageView;

    BusinessOrderImageLoadListener(BusinessOrderDetailsActivity a, ImageView img) {
        activity = a;
        imageView = img;
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // The view passed in by the loader is ignored; the image always goes to the view given at
        // construction.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageBitmap(loadedImage);
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setImageResource(com.zaldaria.R.drawable.ic_noml);
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        // A failure uses the same placeholder and scaling as the start of loading, so a failed
        // load looks like one still in progress.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setImageResource(com.zaldaria.R.drawable.ic_noml);

    }

    /**
     * Leaves the view alone: a cancelled load means the view now shows another page.
     */
    @Override
    public void onLoadingCancelled(String imageUri, View view) {
    }
}
