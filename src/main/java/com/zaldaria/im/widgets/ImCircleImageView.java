/*
 * CircleImageView variant that fills the inherited borderWidth and borderColor from XML
 * attributes. All of the drawing stays in CircleImageView.
 */
package com.zaldaria.im.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.zaldaria.im.StyleableIds;
import com.zaldaria.widgets.CircleImageView;

/**
 * 聊天里的圆形头像，描边宽度和颜色取自属性 Imborder_width / Imborder_color
 */
public class ImCircleImageView extends CircleImageView {

	/**
	 * When the view is built in code, no attributes are read, so the border keeps
	 * CircleImageView's defaults: width 0 and white.
	 */
	public ImCircleImageView(Context context) {
		super(context);
	}

	public ImCircleImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ImCircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.ImCircleImageView, defStyle, 0);
		borderWidth = a.getDimensionPixelSize(StyleableIds.ImCircleImageView_Imborder_width, 0);
		// If the attributes are missing, the result is no border and an opaque black color.
		borderColor = a.getColor(StyleableIds.ImCircleImageView_Imborder_color, 0xff000000);
		a.recycle();
	}
}
