/*
 * View that fills a circle with circleColor and centers titleText on it in white. Both setters
 * only store their value and call invalidate().
 */
package com.zaldaria.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 文字头像：彩色圆底上居中显示一个字
 */
public class CharacterView extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private String titleText = "";
	private int circleColor = 0xff009688;

	public CharacterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setTitleText(String text) {
		titleText = text == null ? "" : text;
		invalidate();
	}

	/** 设置圆底的颜色 */
	@Override
	public void setBackgroundColor(int color) {
		circleColor = color;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float radius = Math.min(getWidth(), getHeight()) / 2f;
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		paint.setColor(circleColor);
		canvas.drawCircle(cx, cy, radius, paint);
		paint.setColor(0xffffffff);
		paint.setTextSize(radius);
		// The text size equals the radius. The baseline moves down by half of ascent plus descent:
		// with ascent -30 and descent 8, it sits 11 px below cy, which centers the glyphs.
		canvas.drawText(titleText, cx, cy - (paint.ascent() + paint.descent()) / 2, paint);
	}
}
