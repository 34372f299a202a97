/*
 * Draws a vertical picker of VISIBLE_ITEMS rows, each twice the text size tall, with the current
 * item centred between two lines and the rows fading with distance. A drag builds up a pixel
 * offset; each half row passed calls setCurrentItem, which wraps when cyclic, ignores out-of-range
 * moves otherwise, and notifies listeners. On release the offset snaps back to zero. Until an
 * adapter is set, nothing is drawn and touches are not consumed.
 */
package com.zaldaria.widgets.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择控件：中间一行是当前项，上下拖动切换，可循环
 */
public class WheelView extends View {
	private static final int VISIBLE_ITEMS = 5;

	/** 文字大小（像素） */
	public int textSize;

	private NumericWheelAdapter adapter;
	private int currentItem;
	private boolean cyclic;
	private String label;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float lastY;
	/**
	 * Pixels the rows are shifted by the current drag, positive downward, kept near half a row or
	 * less.
	 */
	private float offset;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 16sp converted to pixels.
		textSize = (int) (16 * context.getResources().getDisplayMetrics().scaledDensity);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setAdapter(NumericWheelAdapter adapter) {
		this.adapter = adapter;
		// 新的项数更少时当前项落到最后一项
		if (currentItem >= adapter.getItemsCount()) {
			// An empty adapter makes setCurrentItem return early, so the old index stays.
			setCurrentItem(adapter.getItemsCount() - 1);
		}
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	public void setLabel(String label) {
		this.label = label;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int count = adapter.getItemsCount();
		if (index < 0 || index >= count) {
			if (!cyclic) {
				// Out of range without cyclic is ignored, not clamped.
				return;
			}
			// With count 10, index -1 becomes 9 and index 12 becomes 2.
			index = ((index % count) + count) % count;
		}
		// Listeners run only on a real change, after currentItem is updated.
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, currentItem);
			}
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	private int itemHeight() {
		return textSize * 2;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		paint.setTextSize(textSize);
		int chars = adapter == null ? 2 : adapter.getMaximumLength();
		// One digit width per character plus twice the label width and a textSize margin; the
		// doubled label leaves room to its right while the number stays centred.
		int width = (int) (paint.measureText("0") * chars + (label == null ? 0 : paint.measureText(label) * 2))
				+ textSize * 2;
		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				resolveSize(itemHeight() * VISIBLE_ITEMS, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		paint.setTextSize(textSize);
		int count = adapter.getItemsCount();
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		int h = itemHeight();
		// Offset from a row's centre to the text baseline that centres the text vertically.
		float baseline = -(paint.ascent() + paint.descent()) / 2;
		// 中间选中行的上下两条线
		paint.setColor(0xffcccccc);
		canvas.drawLine(0, cy - h / 2f, getWidth(), cy - h / 2f, paint);
		canvas.drawLine(0, cy + h / 2f, getWidth(), cy + h / 2f, paint);
		// half is 3, one row beyond the visible 2 on each side, so a row sliding in during a drag
		// is already drawn.
		int half = VISIBLE_ITEMS / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (index < 0 || index >= count) {
				if (!cyclic) {
					continue;
				}
				index = ((index % count) + count) % count;
			}
			float y = cy + i * h + offset;
			// Fades over 3.5 rows with a floor of 0.2: a row one row from centre gets 255 * (1 -
			// 1/3.5), about 182.
			int alpha = (int) (255 * Math.max(0.2f, 1 - Math.abs(y - cy) / (h * (half + 0.5f))));
			paint.setColor(i == 0 ? 0xff333333 : 0xff888888);
			paint.setAlpha(alpha);
			canvas.drawText(adapter.getItem(index), cx, y + baseline, paint);
		}
		if (label != null) {
			paint.setColor(0xff333333);
			paint.setTextAlign(Paint.Align.LEFT);
			// Drawn left-aligned just past half the widest number; the alignment is restored
			// because items are drawn centred.
			canvas.drawText(label, cx + paint.measureText("0") * adapter.getMaximumLength() / 2 + textSize / 4f,
					cy + baseline, paint);
			paint.setTextAlign(Paint.Align.CENTER);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null || !isEnabled()) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			// Keeps scrolling parents from taking the vertical drag.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			offset += event.getY() - lastY;
			lastY = event.getY();
			int h = itemHeight();
			// 向下拖动显示前面的项，向上拖动显示后面的项
			while (offset > h / 2f) {
				int before = currentItem;
				setCurrentItem(currentItem - 1);
				// With h = 64 and offset 100, one step gives offset 36; if the index did not move,
				// the offset is pinned at half a row and the loop stops.
				offset = before == currentItem ? h / 2f : offset - h;
				if (before == currentItem) {
					break;
				}
			}
			while (offset < -h / 2f) {
				int before = currentItem;
				setCurrentItem(currentItem + 1);
				offset = before == currentItem ? -h / 2f : offset + h;
				if (before == currentItem) {
					break;
				}
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Snaps back at once, with no animation.
			offset = 0;
			invalidate();
			break;
		default:
			break;
		}
		return true;
	}
}
