/*
 * Animates the Buttons in a ViewGroup as an expandable menu, and also provides a rotation about a
 * view's centre. A button's offset from its resting place is its right margin minus
 * horizontalOffset, and its bottom margin plus verticalOffset. animateIn moves buttons from that
 * offset back to their layout position; animateOut moves them out to it and hides them at the end.
 * Until initDimensions runs, the unscaled defaults of 15 and -13 pixels are used. Every child must
 * be a Button with MarginLayoutParams, or the casts fail.
 */
package com.zaldaria.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;

public class AnimationUtils2 {

    private static int horizontalOffset = 15;
    private static int verticalOffset = -13;


    /**
     * Rotates about the view's own centre, and fillAfter keeps the final angle after the animation
     * ends.
     */
    public static Animation createRotateAnimation(float startDegree, float endDegree, int duration) {
        final int xRefType = RotateAnimation.RELATIVE_TO_SELF;
        final float xRef = 0.5f;
        final int yRefType = RotateAnimation.RELATIVE_TO_SELF;
        final float yRef = 0.5f;

        RotateAnimation rotateAnimation = new RotateAnimation(startDegree, endDegree, xRefType, xRef, yRefType, yRef);
        rotateAnimation.setDuration(duration);
        rotateAnimation.setFillAfter(true);

        return rotateAnimation;
    }


    public static void initDimensions(Context mContext) {
        final float density = mContext.getResources().getDisplayMetrics().density;
        // Example: at density 3, horizontalOffset becomes (int) 32.001 = 32 and verticalOffset
        // becomes -(int) 26.001 = -26.
        horizontalOffset = (int) (10.667 * density);
        verticalOffset = -(int) (8.667 * density);
    }

    /**
     * 展开按钮组，各子按钮依次以弹出的动画移回原位
     */
    public static void animateIn(ViewGroup viewGroup, int mAnimationDuration) {
        // 获取ViewGroup的子元素数目。
        int count = viewGroup.getChildCount();
        //遍历所有的子元素，设置为可见，同时启动对应的动画。
        for (int i = 0; i < count; i++) {
            Button button = (Button) viewGroup.getChildAt(i);                                //获取每个子元素进行处理
            button.setVisibility(View.VISIBLE);                                        //设置子元素的可见性为可见。
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) button.getLayoutParams();
            final int xDelta = layoutParams.rightMargin - horizontalOffset; //通过布局获取子元素的所在位置。
            final int yDelta = layoutParams.bottomMargin + verticalOffset;
            // Start delays are spread evenly from 0 to 100 ms by index, so the first button moves
            // first; with 3 buttons they are 0, 50 and 100 ms. A single button starts at once,
            // which also avoids dividing by zero.
            final int startOffset = count > 1 ? (100 * i) / (count - 1) : 0;

            Animation animation = null;
            //将子元素的位置转换为从layoutParams定义位置移动到0点。
            animation = new TranslateAnimation(xDelta, 0, yDelta, 0);
            animation.setFillAfter(true);
            animation.setDuration(mAnimationDuration);
            animation.setStartOffset(startOffset);
            // With tension 2, the overshoot interpolator carries each button a little past its
            // resting place before it settles.
            animation.setInterpolator(new OvershootInterpolator(2F));
            //开始动画
            button.startAnimation(animation);
        }
    }

    // 缩小
    public static void animateOut(ViewGroup viewGroup, int mAnimationDuration) {
        //缩小时候是按照序号逆序的，也就是后面的启动动画比前面的早；
        for (int i = 0; i < viewGroup.getChildCount(); i++) {          //对动画的每个元素的动画进行设置，设置次序为逆序。
            Button button = (Button) viewGroup.getChildAt(i);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) button.getLayoutParams();       //获取子元素的目标位置，通过子元素的Layout方法进行定义。
            final int xDelta = layoutParams.rightMargin - horizontalOffset;
            final int yDelta = layoutParams.bottomMargin + verticalOffset;
            // With 3 buttons the delays are 150, 100 and 50 ms, so the last button leaves first; a
            // single button starts at once.
            final int startOffset = viewGroup.getChildCount() > 1
                    ? (100 * (viewGroup.getChildCount() - i)) / (viewGroup.getChildCount() - 1) : 0;

            Animation animation = null;

            animation = new TranslateAnimation(0, xDelta, 0, yDelta);      //移动动画
            animation.setDuration(mAnimationDuration);
            animation.setStartOffset(startOffset);
            // The anticipate interpolator first pulls each button back slightly, then moves it
            // out.
            animation.setInterpolator(new AnticipateInterpolator(2F));
            // No fillAfter is set here; the listener sets the button to GONE when the animation
            // ends, so it does not reappear at its layout position.
            animation.setAnimationListener(new HideOnAnimationEndListener(button));
            button.startAnimation(animation);

        }
        // end for
    }
}
