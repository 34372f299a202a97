/*
 * Pager adapter for ImageCycleView that shows one ImageView per Product picture. Views removed in
 * destroyItem go onto a recycle list, and instantiateItem reuses them before creating new ones.
 * Each instantiated view gets the picture URL as its tag and a click listener bound to its
 * position and item. It is then handed to the callback for image loading.
 */
package com.zaldaria.widgets;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zaldaria.model.Product;

import java.util.ArrayList;

class ImageCyclePagerAdapter extends PagerAdapter {
    /**
     * instantiateItem casts every element to Product; the constructor replaces this initial empty
     * list.
     */
    private ArrayList items = new ArrayList();
    ImageCycleCallback callback;
    final ImageCycleView owner;
    private Context context;
    private ArrayList recycledViews;

    public ImageCyclePagerAdapter(ImageCycleView owner, Context context, ArrayList items,
                                  ImageCycleCallback callback) {
        super();
        this.owner = owner;
        this.items = items;
        this.context = context;
        this.callback = callback;
        this.recycledViews = new ArrayList();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        Product item = (Product) items.get(position);
        String url = item.picture;
        ImageView imageView;
        // New views fill the parent and crop to centre; a recycled view keeps the settings from
        // its first creation.
        if (recycledViews.isEmpty()) {
            imageView = new ImageView(context);
            imageView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
                    LayoutParams.FILL_PARENT));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView = (ImageView) recycledViews.remove(0);
        }
        // 设置图片点击相应
        imageView.setTag(url);
        // The listener is replaced on reuse, so clicks report the new position and item rather
        // than the old ones.
        imageView.setOnClickListener(new ImageCyclePageClickListener(this, position, item));

        callback.loadImage(url, imageView);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ImageView view = (ImageView) object;
        container.removeView(view);
        recycledViews.add(view);
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // Each page's key object is its ImageView itself, as returned by instantiateItem.
        return arg0 == arg1;
    }

    @Override
    public int getCount() {
        return items.size();
    }

}
