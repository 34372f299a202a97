package com.zaldaria.fragments;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.d.a.b.a.b;
import com.d.a.b.f.a_2;
import com.zaldaria.R;

class ImageLoadListener implements a_2 {
    private final ImageView imageView;
    final BordersListFragment owner;

    ImageLoadListener(BordersListFragment owner, ImageView imgView) {
        this.owner = owner;
        imageView = imgView;
    }

    @Override
    public void a(String s, View view) {
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        this.imageView.setImageResource(R.drawable.ic_noml);
    }

    @Override
    public void a(String s, View view, b failReason) {
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        this.imageView.setImageResource(R.drawable.ic_noml);
    }

    @Override
    public void a(String imageUri, View view, Bitmap loadedImage) {
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageBitmap(loadedImage);
    }

    @Override
    public void b(String imageUri, View view) {
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        this.imageView.setImageResource(R.drawable.ic_noml);
    }
}
