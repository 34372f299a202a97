/*
 * Turns touch events on a ClipImageView into pans, pinch zoom and double-tap zoom steps by editing
 * the view's matrix and then calling applyMatrix. handleTouch feeds each event to a gesture
 * detector for double taps and, when that detector does not consume it, to a scale detector and
 * its own drag tracking, which follows the average position of all pointers. Pinch scaling is kept
 * between the view's minScale and maxScale.
 */
package com.zaldaria.widgets;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

class ImageGestureListener extends GestureDetector.SimpleOnGestureListener implements
		ScaleGestureDetector.OnScaleGestureListener {

	final ClipImageView imageView;
	private final ScaleGestureDetector scaleDetector;
	private final GestureDetector gestureDetector;
	/**
	 * Created on the first down event and recycled on up or cancel; null between gestures.
	 */
	private VelocityTracker velocityTracker;
	private float lastFocusX;
	private float lastFocusY;
	private boolean isDragging;
	/**
	 * Pointer count seen on the previous event; set to 0 at the end of a gesture so the next event
	 * resets the drag baseline.
	 */
	private float lastPointerCount;
	/**
	 * Minimum finger travel in pixels before movement counts as a drag.
	 */
	private final float touchSlop;

	public ImageGestureListener(ClipImageView iv, Context context) {
		this.imageView = iv;
		this.scaleDetector = new ScaleGestureDetector(context, this);
		this.gestureDetector = new GestureDetector(context, this);
		gestureDetector.setOnDoubleTapListener(this);

		final ViewConfiguration configuration = ViewConfiguration
				.get(context);
		touchSlop = configuration.getScaledTouchSlop();
	}

	public boolean handleTouch(MotionEvent event) {
		// An event the gesture detector reports as handled, such as a completed double tap, skips
		// scaling and dragging.
		if (!gestureDetector.onTouchEvent(event)) {
			this.scaleDetector.onTouchEvent(event);
			int pointerCount = event.getPointerCount();
			float sumX = 0f, sumY = 0f;
			for (int i = 0; i < pointerCount; i++) {
				sumX += event.getX(i);
				sumY += event.getY(i);
			}
			// Focus is the centroid of all pointers, e.g. fingers at (100, 200) and (300, 400)
			// give (200, 300).
			final float focusX = sumX / pointerCount;
			final float focusY = sumY / pointerCount;
			// When a finger is added or lifted the centroid jumps, so drag state and the baseline
			// restart here to avoid a sudden pan.
			if (pointerCount != lastPointerCount) {
				isDragging = false;
				if (velocityTracker != null) {
					velocityTracker.clear();
				}
				lastFocusX = focusX;
				lastFocusY = focusY;
			}
			lastPointerCount = pointerCount;
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (velocityTracker == null) {
					velocityTracker = VelocityTracker.obtain();
				} else {
					velocityTracker.clear();
				}
				velocityTracker.addMovement(event);
				lastFocusX = focusX;
				lastFocusY = focusY;
				isDragging = false;
				break;
			case MotionEvent.ACTION_MOVE:
				float dx = focusX - lastFocusX, dy = focusY - lastFocusY;
				if (!isDragging) {
					// With a slop of 8 pixels, a move of dx 3 and dy 4 is 5 pixels and does not
					// yet start a drag.
					isDragging = Math.sqrt((dx * dx) + (dy * dy)) >= touchSlop;
				}
				if (isDragging) {
					if (imageView.getDrawable() != null) {
						// Translates by the centroid change since the last move, so two-finger
						// pans move the image too.
						imageView.matrix.postTranslate(dx, dy);
						imageView.applyMatrix();
					}
					lastFocusX = focusX;
					lastFocusY = focusY;
					if (velocityTracker != null) {
						velocityTracker.addMovement(event);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				lastPointerCount = 0;
				if (velocityTracker != null) {
					velocityTracker.recycle();
					velocityTracker = null;
				}
				break;

			}
		}
		// Always reports the event as consumed.
		return true;
	}

	/**
	 * Steps the zoom from below mid to mid, from mid to max, and from max back to min around the
	 * view centre, animated by a posted ScaleAnimationRunnable; any exception is ignored and the
	 * tap still counts as handled.
	 */
	@Override
	public boolean onDoubleTap(MotionEvent e) {
		try {
			float scale = imageView.getScale();
			float x = imageView.getWidth() / 2;
			float y = imageView.getHeight() / 2;

			if (scale < imageView.midScale) {
				imageView.post(new ScaleAnimationRunnable(imageView, scale,
						imageView.midScale, x, y));
			} else if (scale >= imageView.midScale && scale < imageView.maxScale) {
				imageView.post(new ScaleAnimationRunnable(imageView, scale,
						imageView.maxScale, x, y));
			} else {
				imageView.post(new ScaleAnimationRunnable(imageView, scale,
						imageView.minScale, x, y));
			}
		} catch (Exception e2) {
		}
		return true;
	}

	/**
	 * Applies the pinch factor around the view centre, not the fingers' focus, only while it moves
	 * toward a limit not yet reached, and clamps it so the result stays in range: at scale 2.8
	 * with max 3 and factor 1.2, 3.36 is too large, so the factor becomes 3 / 2.8, about 1.07.
	 */
	@Override
  public boolean onScale(ScaleGestureDetector detector) {
		float scale = imageView.getScale();
    float scaleFactor = detector.getScaleFactor();

		if (imageView.getDrawable() != null
				&& ((scale < imageView.maxScale && scaleFactor > 1f) || (scale > imageView.minScale && scaleFactor < 1f))) {
      if (scaleFactor * scale < imageView.minScale) {
        scaleFactor = imageView.minScale / scale;
      }
      if (scaleFactor * scale > imageView.maxScale) {
        scaleFactor = imageView.maxScale / scale;
      }

			imageView.matrix.postScale(scaleFactor, scaleFactor,
					imageView.getWidth() / 2, imageView.getHeight() / 2);
			imageView.applyMatrix();
		}

		return true;
	}

	/**
	 * Returning true lets the detector keep sending onScale for this gesture.
	 */
	@Override
  public boolean onScaleBegin(ScaleGestureDetector detector) {
		return true;
	}

	@Override
  public void onScaleEnd(ScaleGestureDetector detector) {
	}
}
