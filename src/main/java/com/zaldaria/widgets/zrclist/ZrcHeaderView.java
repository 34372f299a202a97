/*
 * Draws the pull-to-refresh header as a stroked circle arc followed by one line of text, centred
 * together across the view's width. update stores the state, pull progress and result message,
 * then redraws. onDraw draws nothing at rest or when the view has no height; otherwise it takes
 * the text from getText and picks the arc from the state. While refreshing, each draw advances a
 * 270-degree arc by 12 degrees and schedules another frame 16 ms later, so the arc keeps spinning
 * until the state changes.
 */
package com.zaldaria.widgets.zrclist;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * 下拉刷新的头部：一个随下拉距离画满的圆圈和一行提示文字
 */
public class ZrcHeaderView extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private final float density;
	private int textColor = 0xff666666;
	private int circleColor = 0xff33bbee;
	int state = ZrcAbsListView.STATE_REST;
	float progress;
	String message;
	/**
	 * Start angle of the spinning arc, kept between draws; the modulo keeps it in [0, 360),
	 * stepping 0, 12, …, 348, 0.
	 */
	private float angle;

	public ZrcHeaderView(Context context) {
		super(context);
		density = context.getResources().getDisplayMetrics().density;
		// The text size is 14 sp, because scaledDensity follows the user's font scale, while the
		// circle uses plain density.
		paint.setTextSize(14 * context.getResources().getDisplayMetrics().scaledDensity);
	}

	public void setTextColor(int color) {
		textColor = color;
		invalidate();
	}

	public void setCircleColor(int color) {
		circleColor = color;
		invalidate();
	}

	void update(int newState, float newProgress, String msg) {
		state = newState;
		progress = newProgress;
		message = msg;
		invalidate();
	}

	String getText() {
		switch (state) {
		case ZrcAbsListView.STATE_PULL:
			return "下拉刷新";
		case ZrcAbsListView.STATE_RELEASE:
			return "松开刷新";
		case ZrcAbsListView.STATE_REFRESHING:
			return "正在刷新...";
		case ZrcAbsListView.STATE_RESULT:
			return message == null ? "" : message;
		default:
			return "";
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int h = getHeight();
		if (h <= 0 || state == ZrcAbsListView.STATE_REST) {
			return;
		}
		String text = getText();
		// The radius is a quarter of the height, capped at 10 dp; for example, a 60 px tall view
		// at density 3 gives min(15, 30) = 15 px.
		float r = Math.min(h / 4f, 10 * density);
		float textWidth = paint.measureText(text);
		// Centres the circle's diameter, an 8 dp gap and the text as one block: width 1080, r 30,
		// density 3 and text 150 give (1080 - 234) / 2 = 423.
		float left = (getWidth() - (2 * r + 8 * density + textWidth)) / 2;
		float cy = h / 2f;
		oval.set(left, cy - r, left + 2 * r, cy + r);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2 * density);
		paint.setColor(circleColor);
		if (state == ZrcAbsListView.STATE_REFRESHING) {
			canvas.drawArc(oval, angle, 270, false, paint);
			angle = (angle + 12) % 360;
			postInvalidateDelayed(16);
		} else {
			// The result state always shows a full circle; otherwise a progress of 0.5 sweeps 180
			// degrees clockwise from the top (-90).
			float sweep = state == ZrcAbsListView.STATE_RESULT ? 360 : 360 * progress;
			canvas.drawArc(oval, -90, sweep, false, paint);
		}
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(textColor);
		// The baseline is shifted so the middle of the glyphs sits on cy: ascent is negative, so
		// subtracting half of ascent plus descent moves the text down.
		canvas.drawText(text, left + 2 * r + 8 * density, cy - (paint.ascent() + paint.descent()) / 2, paint);
	}
}
