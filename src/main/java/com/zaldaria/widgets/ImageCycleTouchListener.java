/*
 * Pauses ImageCycleView autoplay while a touch is in progress and resumes it on release or cancel.
 * Returning false leaves the event to the view's own handling, so swiping still works.
 */
package com.zaldaria.widgets;

import android.view.MotionEvent;
import android.view.View;

class ImageCycleTouchListener implements View.OnTouchListener {
    final ImageCycleView owner;

    ImageCycleTouchListener(ImageCycleView input) {
        owner = input;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                owner.startPlay();
                break;
            default:
                owner.stopPlay();
                break;
        }
        return false;
    }
}
