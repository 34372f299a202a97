/*
 * Draws a 48dp-high footer with a circle and a text line centred together as a group. setLoading
 * switches between an idle full circle and a 270-degree arc that rotates by redrawing itself every
 * 16 ms, with the text changed to match.
 */
package com.zaldaria.widgets.zrclist;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * 加载更多的底部：加载时转动的圆圈和提示文字
 */
public class ZrcFooterView extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private final float density;
	private int circleColor = 0xff33bbee;
	boolean loading;
	private float angle;

	public ZrcFooterView(Context context) {
		super(context);
		density = context.getResources().getDisplayMetrics().density;
		paint.setTextSize(14 * context.getResources().getDisplayMetrics().scaledDensity);
	}

	public void setCircleColor(int color) {
		circleColor = color;
		invalidate();
	}

	void setLoading(boolean isLoading) {
		loading = isLoading;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), (int) (48 * density));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		String text = loading ? "正在加载..." : "上拉加载更多";
		float r = 9 * density;
		float textWidth = paint.measureText(text);
		// Left of the group: circle diameter, an 8dp gap and the text width, centred in the view.
		float left = (getWidth() - (2 * r + 8 * density + textWidth)) / 2;
		float cy = getHeight() / 2f;
		oval.set(left, cy - r, left + 2 * r, cy + r);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2 * density);
		paint.setColor(circleColor);
		if (loading) {
			canvas.drawArc(oval, angle, 270, false, paint);
			// 12 degrees per frame at 16 ms a frame is one turn in about 480 ms.
			angle = (angle + 12) % 360;
			// Reschedules only while loading, so the animation stops on the first draw after
			// loading turns off.
			postInvalidateDelayed(16);
		} else {
			canvas.drawCircle(oval.centerX(), cy, r, paint);
		}
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0xff999999);
		// Baseline that centres the text on the circle's centre line.
		canvas.drawText(text, left + 2 * r + 8 * density, cy - (paint.ascent() + paint.descent()) / 2, paint);
	}
}
