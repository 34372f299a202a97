/*
 * ImageView that replaces the normal drawing with its own. onDraw turns the current drawable into
 * a bitmap and paints a circle inside the padding through a center-crop shader, then strokes an
 * optional ring. shade and toBitmap are static and read no view state.
 */
package com.zaldaria.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像：图片按中心裁剪填满圆，可带描边
 */
public class CircleImageView extends ImageView {
	/**
	 * These fields are protected so subclasses can set them. This class reads no border from
	 * attributes, so the width stays 0 unless a subclass changes it.
	 */
	protected int borderWidth;
	protected int borderColor = 0xffffffff;
	private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CircleImageView(Context context) {
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		RectF area = new RectF(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
				getHeight() - getPaddingBottom());
		float radius = Math.min(area.width(), area.height()) / 2;
		if (radius <= 0) {
			return;
		}
		// super.onDraw is never called, so scaleType and the image matrix have no effect here.
		if (shade(bitmapPaint, getDrawable(), area)) {
			// The image and the ring share the radius: with radius 50 and border 4, the image
			// fills 46, and the stroke, centered on 48, covers 46 to 50.
			canvas.drawCircle(area.centerX(), area.centerY(), radius - borderWidth, bitmapPaint);
		}
		if (borderWidth > 0) {
			borderPaint.setStyle(Paint.Style.STROKE);
			borderPaint.setStrokeWidth(borderWidth);
			borderPaint.setColor(borderColor);
			canvas.drawCircle(area.centerX(), area.centerY(), radius - borderWidth / 2f, borderPaint);
		}
	}

	/** 让 paint 用 drawable 的图按中心裁剪铺满 area；没有图时返回 false */
	static boolean shade(Paint paint, Drawable drawable, RectF area) {
		Bitmap bitmap = toBitmap(drawable);
		if (bitmap == null) {
			return false;
		}
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		// The larger ratio makes the bitmap cover the area. A 200x100 bitmap on a 100x100 area
		// scales by max(0.5, 1) = 1 and shifts left by 50, which crops its sides.
		float scale = Math.max(area.width() / bitmap.getWidth(), area.height() / bitmap.getHeight());
		Matrix matrix = new Matrix();
		matrix.setScale(scale, scale);
		matrix.postTranslate(area.centerX() - bitmap.getWidth() * scale / 2, area.centerY() - bitmap.getHeight() * scale / 2);
		shader.setLocalMatrix(matrix);
		paint.setShader(shader);
		return true;
	}

	static Bitmap toBitmap(Drawable drawable) {
		if (drawable == null) {
			return null;
		}
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		int w = drawable.getIntrinsicWidth();
		int h = drawable.getIntrinsicHeight();
		if (w <= 0 || h <= 0) {
			// A ColorDrawable, for example, reports -1, so it is drawn into a 2x2 bitmap that the
			// shader stretches across the circle.
			w = h = 2; // 纯色等没有尺寸的图
		}
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}
}
