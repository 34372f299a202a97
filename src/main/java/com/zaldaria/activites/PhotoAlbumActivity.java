/*
 * Shows the photos from the "photo_urls" string array extra in a full-screen pager, opening at the
 * "index" extra, and the cancel button finishes the activity. The pager is a SafeViewPager created
 * in code and added to photo_layout.
 */
package com.zaldaria.activites;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zaldaria.R;
import com.zaldaria.activites.base.BaseActivity;
import com.zaldaria.adapter.PhotoPagerAdapter;
import com.zaldaria.widgets.photo.SafeViewPager;

public class PhotoAlbumActivity extends BaseActivity implements View.OnClickListener {
    private TextView cancelBtn;
    private FrameLayout photoLayout;
    private ViewPager viewPager;
    private PhotoPagerAdapter photoAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photoalbum);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initViews() {
        cancelBtn = (TextView) findViewById(R.id.logo_cancel_btn);
        photoLayout = (FrameLayout) findViewById(R.id.photo_layout);
        viewPager = new SafeViewPager(this);
        photoAdapter = new PhotoPagerAdapter(this, getIntent().getStringArrayExtra("photo_urls"));
        viewPager.setAdapter(photoAdapter);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        viewPager.setLayoutParams(params);
        // Index 0 makes the FrameLayout draw the pager first, so the layout's other children, such
        // as the cancel button, appear on top of it.
        photoLayout.addView(viewPager, 0);
        cancelBtn.setOnClickListener(this);
        // Called after the adapter is attached. An index of 0 or a missing extra opens the first
        // photo, and ViewPager clamps an index past the end to the last page.
        viewPager.setCurrentItem(getIntent().getIntExtra("index", 0));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.logo_cancel_btn:
                finish();
                break;
            default:
                break;
        }
    }
}
