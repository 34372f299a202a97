/*
 * Sets the client management head panel to GONE once the animation ends, so the panel no longer
 * takes layout space. The start and repeat callbacks do nothing.
 */
package com.zaldaria.activites;

import android.view.View;
import android.view.animation.Animation;

class HideAnimationListener implements Animation.AnimationListener
{
    final ClientManageActivity activity;
    
    HideAnimationListener(ClientManageActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animation animation)
    {
        activity.headPanel.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation)
    {

    }

    @Override
    public void onAnimationStart(Animation animation)
    {

    }
}
