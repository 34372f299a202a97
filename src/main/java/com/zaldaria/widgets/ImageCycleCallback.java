package com.zaldaria.widgets;

import android.view.View;
import android.widget.ImageView;

/**
 * Implemented by the host: loadImage receives each page's picture URL, and onItemClick2 receives
 * clicks.
 */
public interface ImageCycleCallback {

    void loadImage(String str, ImageView imageView);

    void onItemClick2(int position, View view, Object item);

}
