/*
 * Sets its button to GONE when an animation ends, so the view no longer takes space or receives
 * touches; start and repeat events are ignored.
 */
package com.zaldaria.util;

import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;

class HideOnAnimationEndListener implements Animation.AnimationListener {
    private final Button button;

    HideOnAnimationEndListener(Button b) {
        button = b;
    }

    public void onAnimationStart(Animation animation) {
    }

    public void onAnimationEnd(Animation animation) {
        button.setVisibility(View.GONE);
    }

    public void onAnimationRepeat(Animation animation) {
    }
}
