/*
 * Keeps ImageCycleView's current index, indicator dots and title in step with the pager, and
 * restarts autoplay whenever scrolling settles.
 */
package com.zaldaria.widgets;

import android.support.v4.view.ViewPager;

import com.zaldaria.R;

final class ImageCyclePageListener implements ViewPager.OnPageChangeListener {
    final ImageCycleView owner;

    ImageCyclePageListener(ImageCycleView input) {
        owner = input;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        owner.currentIndex = position;
        // The selected page gets the focus dot and every other page gets the blur dot; the title
        // text is the selected indicator's tag.
        owner.imageViews[position].setImageResource(R.drawable.banner_dian_focus);
        owner.titleView.setText(owner.imageViews[position].getTag()
                .toString());
        for (int i = 0; i < owner.imageViews.length; i++) {
            if (position != i) {
                owner.imageViews[i].setImageResource(R.drawable.banner_dian_blur);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        switch (state) {
            // State 0 is ViewPager's idle state, reached when a scroll has finished.
            case 0:// viewPage滚动完毕
                owner.startPlay();
                break;
        }
    }
}
