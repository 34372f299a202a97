/*
 * Advances ImageCycleView to the next page and wraps after the last indicator; with three
 * indicators, index 2 becomes 3 and then resets to 0.
 */
package com.zaldaria.widgets;

class ImageCycleTask implements Runnable {
    final ImageCycleView owner;

    ImageCycleTask(ImageCycleView input) {
        owner = input;
    }

    @Override
    public void run() {
        if (owner.imageViews != null) {
            owner.currentIndex++;
            if (owner.currentIndex == owner.imageViews.length) {
                owner.currentIndex = 0;
            }
            owner.viewPager.setCurrentItem(owner.currentIndex);
        }
    }
}
