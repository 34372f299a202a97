/*
 * Hides the filter panel and its mask once the panel's hide animation finishes, so the panel stays
 * on screen while the animation plays; the start and repeat events need no action.
 */
package com.zaldaria.fragments;

import android.view.View;
import android.view.animation.Animation;

class HideFilterAnimationListener implements Animation.AnimationListener {
    final BordersListFragment owner;

    HideFilterAnimationListener(BordersListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        owner.filterPanel.setVisibility(View.GONE);
        owner.maskView.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
