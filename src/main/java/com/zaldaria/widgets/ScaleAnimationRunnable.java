/*
 * Animates a ClipImageView's zoom toward a target scale about a fixed pivot. Each run multiplies
 * the view's matrix by a constant step, applies it, and passes itself to
 * ClipImageView.postAnimationStep until the target is reached or passed.
 */
package com.zaldaria.widgets;

class ScaleAnimationRunnable implements Runnable {
    final ClipImageView clipView;
    private final float pivotX;
    private final float pivotY;
    private final float scaleStep;
    private final float targetScale;

    public ScaleAnimationRunnable(ClipImageView imageView, float currentScale, float targetScale, float centerX, float centerY) {
        this.clipView = imageView;
        this.targetScale = targetScale;
        this.pivotX = centerX;
        this.pivotY = centerY;
        // Zooming in uses a 7% growth per step and zooming out a 7% shrink per step. Equal scales
        // fall into the shrink branch.
        if (currentScale < targetScale) {
            this.scaleStep = 1.07f;
        } else {
            this.scaleStep = 0.93f;
        }
    }

    @Override
    public void run() {
        boolean flag;
        this.clipView.matrix.postScale(this.scaleStep, this.scaleStep, this.pivotX, this.pivotY);
        this.clipView.applyMatrix();
        float currentScale = this.clipView.getScale();
        // Continues only while the target still lies ahead in the step's direction. From 1.0
        // toward 2.0 the scale is about 1.967 after 10 steps and about 2.105 after 11, so stepping
        // stops there.
        if (this.scaleStep > 1.0f && currentScale < this.targetScale) {
            flag = true;
        } else if (this.scaleStep < 1.0f && this.targetScale < currentScale) {
            flag = true;
        } else {
            flag = false;
        }
        if (flag) {
            ClipImageView.postAnimationStep(this.clipView, this);
            return;
        }
        // Each multiplicative step overshoots the target, so one correcting scale lands exactly on
        // it. In the example above that is 2.0 / 2.105, about 0.950.
        float tmp_scale = this.targetScale / currentScale;
        this.clipView.matrix.postScale(tmp_scale, tmp_scale, this.pivotX, this.pivotY);
        this.clipView.applyMatrix();
    }
}
