/*
 * Abstract ListView adding pull-to-refresh and load-more. The pull header is headBox, a
 * zero-height FrameLayout added as the first header, whose height follows the finger at half
 * speed; its height moves the state through REST, PULL and RELEASE, release starts REFRESHING, and
 * finishRefresh shows RESULT before collapsing. Load-more is checked on every scroll and starts
 * when footBox is among the visible children. The list's own scroll listener forwards to
 * scrollListener with positions shifted to hide headBox. headable, footable, footBox and the
 * listeners are left for package code to set and are checked for null before use.
 */
package com.zaldaria.widgets.zrclist;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;

/**
 * 下拉刷新、上拉加载更多的 ListView 基类。
 * 下拉头部放在列表第一个头部位置（高度随手指变化），加载更多的底部放在列表的底部；
 * 对外的位置（点击、滚动）都不计入下拉头部。
 */
public abstract class ZrcAbsListView extends ListView {
	/**
	 * Header states; RESULT is the pause that shows the result message before collapsing.
	 */
	static final int STATE_REST = 0;
	static final int STATE_PULL = 1;
	static final int STATE_RELEASE = 2;
	static final int STATE_REFRESHING = 3;
	static final int STATE_RESULT = 4;

	final FrameLayout headBox;
	FrameLayout footBox;
	ZrcHeaderView headable;
	ZrcFooterView footable;
	int headState = STATE_REST;
	/**
	 * loadMoreOn enables load-more; loadingMore marks a request in progress and is cleared by
	 * startRefreshing.
	 */
	boolean loadMoreOn;
	boolean loadingMore;
	ZrcRefreshListener refreshListener;
	ZrcRefreshListener loadMoreListener;
	ZrcScrollListener scrollListener;
	/**
	 * Animation resource ids for rows entering at top and bottom; 0 turns each off.
	 */
	int topInAnim;
	int bottomInAnim;
	private final int refreshHeight;
	/**
	 * -1 means no drag position is recorded.
	 */
	private float lastY = -1;
	private boolean pulling;
	/**
	 * First and last positions from the previous scroll callback, -1 before the first.
	 */
	private int lastFirst = -1;
	private int lastLast = -1;
	private ValueAnimator headAnimator;

	public ZrcAbsListView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.listViewStyle);
	}

	public ZrcAbsListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// 56dp: the pull that arms a refresh and the header height while refreshing.
		refreshHeight = (int) (56 * context.getResources().getDisplayMetrics().density);
		headBox = new FrameLayout(context);
		headBox.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
		// Not selectable, and added in the constructor so it is always header position 0.
		addHeaderView(headBox, null, false);
		// Forwards state changes and runs onListScroll on every scroll callback.
		super.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollListener != null) {
					scrollListener.onScrollStateChanged(ZrcAbsListView.this, scrollState);
				}
			}

			@Override
			public void onScroll(AbsListView view, int first, int visible, int total) {
				onListScroll(first, visible, total);
			}
		});
	}

	int getHeadHeight() {
		return headBox.getLayoutParams().height;
	}

	void setHeadHeight(int height) {
		ViewGroup.LayoutParams lp = headBox.getLayoutParams();
		// Negative heights clamp to 0.
		lp.height = Math.max(0, height);
		headBox.setLayoutParams(lp);
	}

	/** 头部高度动画到 target，收起到 0 时回到初始状态 */
	void animateHead(final int target) {
		// Cancels a running animation so two animators never fight over the height.
		if (headAnimator != null) {
			headAnimator.cancel();
		}
		headAnimator = ValueAnimator.ofInt(getHeadHeight(), target);
		headAnimator.setDuration(200);
		headAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setHeadHeight((Integer) animation.getAnimatedValue());
			}
		});
		headAnimator.start();
	}

	private boolean atTop() {
		// Empty lists count as top; otherwise the first row must be position 0 and not scrolled
		// above the padding.
		return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= getListPaddingTop());
	}

	/** 开始刷新：显示头部并回调刷新监听 */
	void startRefreshing() {
		headState = STATE_REFRESHING;
		// A refresh drops any load-more in progress, and an already posted load-more callback sees
		// loadingMore false and skips.
		loadingMore = false;
		if (footable != null) {
			footable.setLoading(false);
		}
		if (headable != null) {
			headable.update(STATE_REFRESHING, 1f, null);
			animateHead(refreshHeight);
		}
		if (refreshListener != null) {
			refreshListener.onRefresh();
		}
	}

	/** 刷新结束：头部显示结果文字，稍后收起 */
	void finishRefresh(String msg) {
		// Does nothing unless refreshing, so a second call has no effect.
		if (headState != STATE_REFRESHING) {
			return;
		}
		if (headable == null) {
			headState = STATE_REST;
			return;
		}
		headState = STATE_RESULT;
		headable.update(STATE_RESULT, 1f, msg);
		postDelayed(new Runnable() {
			@Override
			public void run() {
				// Collapses only if the state is still RESULT when the 800 ms delay ends.
				if (headState == STATE_RESULT) {
					headState = STATE_REST;
					headable.update(STATE_REST, 0f, null);
					animateHead(0);
				}
			}
		}, 800);
	}

	void showFooter(boolean show) {
		if (footable != null) {
			footable.setVisibility(show ? View.VISIBLE : View.GONE);
			footable.setLoading(false);
		}
	}

	/** 底部出现在屏幕上且允许加载更多时开始加载 */
	void checkLoadMore() {
		// Skipped while off, already loading, refreshing, or without a footer.
		if (!loadMoreOn || loadingMore || headState == STATE_REFRESHING || footBox == null) {
			return;
		}
		for (int i = 0; i < getChildCount(); i++) {
			// footBox is visible only while it is one of the attached child views.
			if (getChildAt(i) == footBox) {
				loadingMore = true;
				if (footable != null) {
					footable.setLoading(true);
				}
				// Runs on a later message, outside the scroll callback, and rechecks loadingMore
				// in case a refresh cleared it meanwhile.
				post(new Runnable() {
					@Override
					public void run() {
						if (loadingMore && loadMoreListener != null) {
							loadMoreListener.onRefresh();
						}
					}
				});
				return;
			}
		}
	}

	private void onListScroll(int first, int visible, int total) {
		int last = first + visible - 1;
		// Positions at or past itemsEnd are footers and get no entry animation.
		int itemsEnd = total - getFooterViewsCount();
		if (topInAnim != 0 && lastFirst >= 0 && first < lastFirst && first >= getHeaderViewsCount() && first < itemsEnd
				&& getChildCount() > 0) {
			getChildAt(0).startAnimation(AnimationUtils.loadAnimation(getContext(), topInAnim));
		}
		if (bottomInAnim != 0 && lastLast >= 0 && last > lastLast && last >= getHeaderViewsCount() && last < itemsEnd
				&& getChildCount() > 0) {
			getChildAt(getChildCount() - 1).startAnimation(AnimationUtils.loadAnimation(getContext(), bottomInAnim));
		}
		lastFirst = first;
		lastLast = last;
		checkLoadMore();
		if (scrollListener != null) {
			// With first 0, visible 5 and total 21 it reports 0, 4, 20; with first 3 it reports 2,
			// 5, 20.
			scrollListener.onScroll(this, Math.max(0, first - 1), first == 0 ? Math.max(0, visible - 1) : visible,
					Math.max(0, total - 1));
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Without a header, or while refreshing or showing a result, touches behave like a plain
		// ListView.
		if (headable == null || headState == STATE_REFRESHING || headState == STATE_RESULT) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Raw screen Y, so the list moving as the header grows does not distort the delta.
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// A move with no recorded down starts measuring from itself.
			if (lastY < 0) {
				lastY = ev.getRawY();
			}
			float dy = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			int height = getHeadHeight();
			if (height > 0 || (dy > 0 && atTop())) {
				if (headAnimator != null) {
					headAnimator.cancel();
				}
				// Half the finger distance: a 120px drag grows the header by 60px.
				height = Math.max(0, height + (int) (dy / 2));
				setHeadHeight(height);
				// Height 0 is REST, at least refreshHeight is RELEASE, anything between is PULL.
				headState = height == 0 ? STATE_REST : height >= refreshHeight ? STATE_RELEASE : STATE_PULL;
				headable.update(headState, Math.min(1f, height / (float) refreshHeight), null);
				if (height > 0) {
					if (!pulling) {
						// 交给下拉后，列表本身的这次触摸取消
						pulling = true;
						MotionEvent cancel = MotionEvent.obtain(ev);
						cancel.setAction(MotionEvent.ACTION_CANCEL);
						super.onTouchEvent(cancel);
						cancel.recycle();
					}
					return true;
				}
				// A synthetic DOWN restarts the list's own tracking from the current point.
				if (pulling) {
					// 头部收起后列表重新接手触摸
					pulling = false;
					MotionEvent down = MotionEvent.obtain(ev);
					down.setAction(MotionEvent.ACTION_DOWN);
					super.onTouchEvent(down);
					down.recycle();
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			lastY = -1;
			// A release past the threshold refreshes; a shorter pull collapses.
			if (headState == STATE_RELEASE) {
				startRefreshing();
			} else if (headState == STATE_PULL) {
				headState = STATE_REST;
				animateHead(0);
			}
			if (pulling) {
				pulling = false;
				// Consuming the up stops the list treating the pull as a tap.
				return true;
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}
}
