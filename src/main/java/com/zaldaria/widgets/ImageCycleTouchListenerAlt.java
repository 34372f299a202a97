/*
 * Applies the same rule as the other cycle touch listener. Any event other than up or cancel stops
 * autoplay, up or cancel restarts it, and returning false lets the view process the event.
 */
package com.zaldaria.widgets;

import android.view.MotionEvent;
import android.view.View;

class ImageCycleTouchListenerAlt implements View.OnTouchListener {
    final ImageCycleView owner;

    ImageCycleTouchListenerAlt(ImageCycleView input) {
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
