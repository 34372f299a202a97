package com.zaldaria.widgets;

import android.view.View;
import android.widget.ImageView;

/**
 * Implemented by the host: loadImage receives each page's picture URL, and onImageClick receives
 * clicks.
 */
public interface ImageCycleCallback {

    void loadImage(String str, ImageView imageView);

    void onImageClick(int position, View view, Object item);

}
