/*
 * Replaces ImageView's drawing with a 6dp-radius rounded rectangle inside the padding. It hands
 * the paint, drawable and area to CircleImageView.shade and fills the rectangle with that paint
 * only when shade returns true.
 */
package com.zaldaria.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角矩形图片，图片按中心裁剪填满
 */
public class XCRoundRectImageView extends ImageView {
	/**
	 * FILTER_BITMAP_FLAG smooths scaled bitmaps; the flags also antialias the rounded edges.
	 */
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

	public XCRoundRectImageView(Context context) {
		super(context);
	}

	public XCRoundRectImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public XCRoundRectImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		RectF area = new RectF(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
				getHeight() - getPaddingBottom());
		// A zero-size area, from padding or no layout yet, draws nothing.
		if (area.width() > 0 && area.height() > 0 && CircleImageView.shade(paint, getDrawable(), area)) {
			float radius = 6 * getResources().getDisplayMetrics().density;
			canvas.drawRoundRect(area, radius, radius, paint);
		}
	}
}
