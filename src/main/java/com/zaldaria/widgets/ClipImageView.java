/*
 * Image view for picking a square crop. resetMatrix centers a frame and scales the image to cover
 * it at minScale. Touch events go to an ImageGestureListener built with this view, and the matrix
 * and the scale fields are package-visible. applyMatrix pushes the image back over the frame,
 * onDraw darkens everything outside the frame, and getClippedBitmap redraws the drawable through
 * the same matrix.
 */
package com.zaldaria.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * 裁剪头像用的图片控件：中间一个正方形框，图片可拖动、缩放（不小于盖满框），
 * getClippedBitmap() 取框内的图。
 */
public class ClipImageView extends ImageView {
	/** 图片的变换（缩放、平移） */
	final Matrix matrix = new Matrix();
	/**
	 * minScale is the smallest scale that still covers the frame; resetMatrix sets midScale and
	 * maxScale to 2 and 4 times it.
	 */
	float minScale = 1f;
	float midScale = 2f;
	float maxScale = 4f;
	private final ImageGestureListener gestureListener;
	private final Rect frame = new Rect();
	private final Paint maskPaint = new Paint();
	private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float[] values = new float[9];

	public ClipImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		gestureListener = new ImageGestureListener(this, context);
		maskPaint.setColor(0x99000000);
		framePaint.setStyle(Paint.Style.STROKE);
		framePaint.setColor(0xffffffff);
		framePaint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
	}

	/** 下一帧执行动画的一步 */
	static void postAnimationStep(ClipImageView view, Runnable step) {
		view.postOnAnimation(step);
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		// Only this setter resets the matrix. Before layout the reset returns early, and
		// onSizeChanged repeats it.
		resetMatrix();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		resetMatrix();
	}

	/** 框居中，边长为宽、高中较小者减去两边留白 */
	private void resetMatrix() {
		int w = getWidth();
		int h = getHeight();
		Drawable d = getDrawable();
		if (w == 0 || h == 0) {
			return;
		}
		int margin = (int) (20 * getResources().getDisplayMetrics().density);
		int side = Math.max(1, Math.min(w, h) - 2 * margin);
		// Example: 1080x1920 at density 3 gives a margin of 60, a side of 960 and the frame (60,
		// 480, 1020, 1440).
		frame.set((w - side) / 2, (h - side) / 2, (w + side) / 2, (h + side) / 2);
		if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			return;
		}
		int dw = d.getIntrinsicWidth();
		int dh = d.getIntrinsicHeight();
		// In that frame, a 2000x1000 image gets max(0.48, 0.96) = 0.96. It becomes 1920x960,
		// placed at (-420, 480), and exactly fills the frame's height.
		minScale = Math.max(side / (float) dw, side / (float) dh);
		midScale = minScale * 2;
		maxScale = minScale * 4;
		matrix.setScale(minScale, minScale);
		matrix.postTranslate((w - dw * minScale) / 2, (h - dh * minScale) / 2);
		applyMatrix();
	}

	/** 当前缩放比例 */
	public float getScale() {
		matrix.getValues(values);
		// Reads only the x scale, which equals the zoom while scaling stays uniform.
		return values[Matrix.MSCALE_X];
	}

	/** 保证图片盖住裁剪框后生效 */
	void applyMatrix() {
		Drawable d = getDrawable();
		if (d != null) {
			RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			matrix.mapRect(rect);
			float dx = 0, dy = 0;
			// There is at most one shift per axis: a left edge at 100 with the frame's left edge
			// at 60 moves the image by -40.
			if (rect.left > frame.left) {
				dx = frame.left - rect.left;
			} else if (rect.right < frame.right) {
				dx = frame.right - rect.right;
			}
			if (rect.top > frame.top) {
				dy = frame.top - rect.top;
			} else if (rect.bottom < frame.bottom) {
				dy = frame.bottom - rect.bottom;
			}
			matrix.postTranslate(dx, dy);
		}
		setImageMatrix(matrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return gestureListener.handleTouch(event);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int w = getWidth();
		int h = getHeight();
		// Full-width bands above and below the frame plus side pieces between them, so no area is
		// darkened twice.
		canvas.drawRect(0, 0, w, frame.top, maskPaint);
		canvas.drawRect(0, frame.bottom, w, h, maskPaint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom, maskPaint);
		canvas.drawRect(frame.right, frame.top, w, frame.bottom, maskPaint);
		canvas.drawRect(frame, framePaint);
	}

	/** 裁剪框内的图片，大小等于框的大小 */
	public Bitmap getClippedBitmap() {
		Drawable d = getDrawable();
		if (d == null || frame.isEmpty()) {
			return null;
		}
		Bitmap bitmap = Bitmap.createBitmap(frame.width(), frame.height(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// Shifting by minus the frame origin puts the frame at the bitmap's top-left. The output
		// is frame-sized in view pixels (960x960 in the example above), whatever the source
		// resolution.
		canvas.translate(-frame.left, -frame.top);
		canvas.concat(matrix);
		d.draw(canvas);
		return bitmap;
	}
}
