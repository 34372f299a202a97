/*
 * Shows banner images loaded by the Universal Image Loader in one ImageView. A stretched
 * placeholder appears while loading and after a failure, and the loaded bitmap is shown
 * center-cropped on success. A cancelled load leaves whatever the view already shows, normally the
 * placeholder set when loading started.
 */
package com.zaldaria.fragments;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zaldaria.R;

class ImageLoadListener implements ImageLoadingListener {
    private final ImageView imageView;
    final BordersListFragment owner;

    ImageLoadListener(BordersListFragment owner, ImageView imgView) {
        this.owner = owner;
        imageView = imgView;
    }

    @Override
    public void onLoadingStarted(String s, View view) {
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        this.imageView.setImageResource(R.drawable.ic_noml);
    }

    @Override
    public void onLoadingFailed(String s, View view, FailReason failReason) {
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        this.imageView.setImageResource(R.drawable.ic_noml);
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // CENTER_CROP fills the view without distorting the bitmap, unlike the FIT_XY placeholder.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageBitmap(loadedImage);
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
    }
}
