/*
 * Image-loading callback for one news ImageView. A placeholder stretched with FIT_XY is shown
 * while loading or after a failure. The loaded bitmap then replaces it with center-crop scaling.
 */
package com.zaldaria.activites;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zaldaria.R;

class HomeNewsImageListener implements ImageLoadingListener {

    final HomeNewsActivity activity;

    private final ImageView imageView;

    HomeNewsImageListener(HomeNewsActivity parent, ImageView img) {
        super();
        this.activity = parent;

        this.imageView = img;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
        // Setting the placeholder here replaces whatever image the view showed before this load.
        imageView.setScaleType(ScaleType.FIT_XY);
        imageView.setImageResource(R.drawable.ic_noml);
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        // A failed load shows the same placeholder and scaling as the start.
        imageView.setScaleType(ScaleType.FIT_XY);
        imageView.setImageResource(R.drawable.ic_noml);
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // The listener writes to the ImageView given at construction, not to the view argument
        // passed by the loader.
        imageView.setScaleType(ScaleType.CENTER_CROP);
        imageView.setImageBitmap(loadedImage);
    }

    /**
     * Cancelling changes nothing, so the placeholder from onLoadingStarted stays.
     */
    @Override
    public void onLoadingCancelled(String imageUri, View view) {
    }
}
