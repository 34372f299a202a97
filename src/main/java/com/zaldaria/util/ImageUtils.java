/*
 * Image sizing helpers: scaleBitmap stretches a bitmap to an exact size, and fitToScreen computes
 * a reduced size from the display's pixel dimensions.
 */
package com.zaldaria.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.DisplayMetrics;

/**
 * 图片处理工具类
 */
public final class ImageUtils {

    public static Bitmap scaleBitmap(Bitmap bm, int newWidth, int newHeight) {
        int width = bm.getWidth();
        int height = bm.getHeight();

        // Width and height are scaled separately, so the aspect ratio changes unless the target
        // has the same ratio; the filter flag smooths the scaled pixels.
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;

        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);

        Bitmap bitmap = Bitmap.createBitmap(bm, 0, 0, width, height, matrix,
                true);

        return bitmap;
    }


    /**
     * Returns {width, height}. Every branch only subtracts, so a size shrinks or stays the same,
     * and the side that is not capped shrinks by the same fraction as the capped one.
     */
    public static int[] fitToScreen(DisplayMetrics displayMetrics, int originalWidth, int originalHeight) {
        int maxWidth = displayMetrics.widthPixels;
        int maxHeight = displayMetrics.heightPixels;

        // 四种情形
        // 1，不需要缩放
        // 2，更宽，缩放宽
        // 3，更高，缩放高
        // 4，更宽更高，按较长的一边缩放
        if (originalWidth > maxWidth && originalHeight < maxHeight) {
            // Example on a 1080x1920 screen: 1440x960 loses round(360/1440 × 960) = 240 in height,
            // giving 1080x720.
            originalHeight -= (int) Math.round(((double) (originalWidth - maxWidth) / originalWidth) * originalHeight);
            originalWidth = maxWidth;
        }else if(originalWidth < maxWidth && originalHeight > maxHeight){
            originalWidth -= (int) Math.round(((double) (originalHeight - maxHeight) / originalHeight) * originalWidth);
            originalHeight = maxHeight;
        }
        else if (originalWidth > maxWidth && originalHeight > maxHeight) {
            // 更宽
            if (originalWidth > originalHeight) {
                // When both sides exceed the screen, the longer side decides. On 1080x1920,
                // 2160x2000 loses round(0.5 × 2000) = 1000 in height, giving 1080x1000.
                originalHeight -= (int) Math.round(((double) (originalWidth - maxWidth) / originalWidth) * originalHeight);
                originalWidth = maxWidth;
            }
            // 更高
            else if (originalWidth < originalHeight) {
                originalWidth -= (int) Math.round(((double) (originalHeight - maxHeight) / originalHeight) * originalWidth);
                originalHeight = maxHeight;
            }
            // 相等
            else {
                // Square sizes are scaled by height, the same as the taller case.
                originalWidth -= (int) Math.round(((double) (originalHeight - maxHeight) / originalHeight) * originalWidth);
                originalHeight = maxHeight;
            }
        }
        // Returned as computed on every path, including when nothing was scaled.
        return new int[]{originalWidth, originalHeight};
    }
}
