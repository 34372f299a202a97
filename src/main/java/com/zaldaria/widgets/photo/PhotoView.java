/*
 * Shows one image with pinch zoom, double-tap zoom and dragging while zoomed. The drawn matrix is
 * baseMatrix (fit and centre) followed by zoomMatrix (user changes), rebuilt by applyMatrix, which
 * also shifts zoomMatrix so the image stays centred when smaller than the view and leaves no empty
 * margin when larger. resetMatrix recomputes the fit and clears the zoom whenever the image or the
 * view size changes. Each touch goes to both a scale detector and a gesture detector, and while
 * zoomed the parent is told not to intercept unless a drag stops moving sideways.
 */
package com.zaldaria.widgets.photo;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可双指缩放、双击放大、放大后拖动的图片；未放大时横向滑动交给外层 ViewPager
 */
public class PhotoView extends ImageView {
	/**
	 * Zoom is the scale of zoomMatrix over the fitted size, so 4 means four times the fitted
	 * image.
	 */
	private static final float MAX_ZOOM = 4f;
	private static final float DOUBLE_TAP_ZOOM = 2f;

	/** 居中完整显示的变换 */
	private final Matrix baseMatrix = new Matrix();
	/** 用户的缩放、拖动 */
	private final Matrix zoomMatrix = new Matrix();
	private final Matrix drawMatrix = new Matrix();
	/**
	 * Scratch array reused whenever matrix entries are read.
	 */
	private final float[] values = new float[9];
	private final ScaleGestureDetector scaleDetector;
	private final GestureDetector gestureDetector;

	public PhotoView(Context context) {
		this(context, null);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// MATRIX scale type is needed for setImageMatrix to take effect.
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float scale = getZoom();
				// Keeps the zoom within 1 to MAX_ZOOM: at zoom 3 a factor of 2 is cut to 4/3, and
				// at zoom 1.2 a factor of 0.5 is raised to 1/1.2.
				float factor = Math.max(1f / scale, Math.min(detector.getScaleFactor(), MAX_ZOOM / scale));
				zoomMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				applyMatrix();
				return true;
			}
		});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// The 1.01 margin ignores float drift just above 1 after zooming back out.
				if (getZoom() > 1.01f && !scaleDetector.isInProgress()) {
					// GestureDetector reports the previous position minus the current one, so the
					// values are negated to move with the finger.
					boolean moved = applyTranslate(-distanceX, -distanceY);
					// 拖到边上再拖，交给 ViewPager 翻页
					getParent().requestDisallowInterceptTouchEvent(moved);
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// Toggles: below 2x jumps to exactly 2x about the tap point, otherwise returns to
				// the plain fit.
				if (getZoom() < DOUBLE_TAP_ZOOM) {
					float factor = DOUBLE_TAP_ZOOM / getZoom();
					zoomMatrix.postScale(factor, factor, e.getX(), e.getY());
				} else {
					zoomMatrix.reset();
				}
				applyMatrix();
				return true;
			}
		});
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		resetMatrix();
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		resetMatrix();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		resetMatrix();
	}

	private void resetMatrix() {
		if (zoomMatrix == null) {
			return; // ImageView 构造时（src 属性）还没有初始化
		}
		Drawable d = getDrawable();
		zoomMatrix.reset();
		baseMatrix.reset();
		int w = getWidth();
		int h = getHeight();
		if (d != null && w > 0 && h > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
			int dw = d.getIntrinsicWidth();
			int dh = d.getIntrinsicHeight();
			// A 1000x500 image in a 500x500 view gets scale min(0.5, 1) = 0.5, which gives
			// 500x250, then moves down 125px to centre it.
			float scale = Math.min(w / (float) dw, h / (float) dh);
			baseMatrix.setScale(scale, scale);
			baseMatrix.postTranslate((w - dw * scale) / 2, (h - dh * scale) / 2);
		}
		applyMatrix();
	}

	private float getZoom() {
		zoomMatrix.getValues(values);
		// Only the X scale is read because every scale here uses equal X and Y factors.
		return values[Matrix.MSCALE_X];
	}

	private boolean applyTranslate(float dx, float dy) {
		zoomMatrix.getValues(values);
		float oldX = values[Matrix.MTRANS_X];
		zoomMatrix.postTranslate(dx, dy);
		applyMatrix();
		zoomMatrix.getValues(values);
		// True if the horizontal position moved by more than half a pixel or no horizontal move
		// was asked; false means an edge blocked the move.
		return Math.abs(values[Matrix.MTRANS_X] - oldX) > 0.5f || dx == 0;
	}

	/** 图片小于控件时居中，大于时不留空边 */
	private void applyMatrix() {
		Drawable d = getDrawable();
		if (d != null) {
			// Maps the image bounds through the current matrices, corrects zoomMatrix, then
			// rebuilds drawMatrix from the corrected zoom.
			drawMatrix.set(baseMatrix);
			drawMatrix.postConcat(zoomMatrix);
			RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			drawMatrix.mapRect(rect);
			zoomMatrix.postTranslate(fix(rect.left, rect.right, getWidth()), fix(rect.top, rect.bottom, getHeight()));
			drawMatrix.set(baseMatrix);
			drawMatrix.postConcat(zoomMatrix);
		}
		setImageMatrix(drawMatrix);
	}

	/**
	 * Gives the shift for one axis. Content 50..250 in a 400 view moves by 50, which centres it;
	 * content 20..900 moves by -20, and content -600..300 moves by 100, so its edge meets the view
	 * edge.
	 */
	private static float fix(float start, float end, int size) {
		if (end - start <= size) {
			return (size - (end - start)) / 2 - start;
		}
		if (start > 0) {
			return -start;
		}
		return end < size ? size - end : 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getDrawable() == null) {
			return super.onTouchEvent(event);
		}
		// Claims the gesture at touch-down while zoomed, before the parent can start a swipe.
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN && getZoom() > 1.01f) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		// Consumes every event while a drawable is set so the detectors see whole gestures.
		return true;
	}
}
