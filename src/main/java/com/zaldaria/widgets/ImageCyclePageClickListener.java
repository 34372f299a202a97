/*
 * Forwards a page click to the host's ImageCycleCallback, passing the clicked view plus the
 * position and Product captured when the adapter instantiated that page.
 */
package com.zaldaria.widgets;

import android.view.View;

import com.zaldaria.model.Product;

class ImageCyclePageClickListener implements View.OnClickListener {
    final ImageCyclePagerAdapter adapter;
    private final Product item;
    private final int position;

    ImageCyclePageClickListener(ImageCyclePagerAdapter adapter, int position, Product item) {
        this.adapter = adapter;
        this.position = position;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        adapter.callback.onImageClick(position, v, item);
    }
}
