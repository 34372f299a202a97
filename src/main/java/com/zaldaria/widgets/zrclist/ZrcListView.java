/*
 * Public entry to the refreshable list: it installs header and footer views into their containers,
 * wraps listeners, and drives refresh and load-more through state inherited from ZrcAbsListView.
 * refresh jumps to the top and starts refreshing unless a refresh is already running, and both
 * result setters end it through finishRefresh with a message. Load more is switched on and off by
 * startLoadMore and stopLoadMore, and setLoadMoreSuccess clears the busy flag so the next load can
 * begin.
 */
package com.zaldaria.widgets.zrclist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;

/**
 * 可下拉刷新、上拉加载更多的列表
 */
public class ZrcListView extends ZrcAbsListView {

	public ZrcListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ZrcListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** 设置下拉刷新的头部 */
	public void setHeadable(ZrcHeaderView header) {
		headBox.removeAllViews();
		headable = header;
		headBox.addView(header, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
	}

	/** 设置加载更多的底部，开启加载更多前不显示 */
	public void setFootable(ZrcFooterView footer) {
		// The footer container is created and added as a non-selectable list footer only on the
		// first call; later calls just swap the view inside it.
		if (footBox == null) {
			footBox = new FrameLayout(getContext());
			footBox.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					AbsListView.LayoutParams.WRAP_CONTENT));
			addFooterView(footBox, null, false);
		}
		footBox.removeAllViews();
		footable = footer;
		footBox.addView(footer);
		// The footer is shown only if load more is already on.
		showFooter(loadMoreOn);
	}

	public void setOnRefreshStartListener(ZrcRefreshListener listener) {
		refreshListener = listener;
	}

	public void setOnLoadMoreStartListener(ZrcRefreshListener listener) {
		loadMoreListener = listener;
	}

	public void setOnScrollListener(ZrcScrollListener listener) {
		scrollListener = listener;
	}

	/** 点击位置不计下拉头部，计入 addHeaderView 加入的头部 */
	public void setOnItemClickListener(final ZrcItemClickListener listener) {
		if (listener == null) {
			setOnItemClickListener((AdapterView.OnItemClickListener) null);
			return;
		}
		setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Shifts the position down by one so the first row after the pull header reaches
				// the listener as 0; for example, adapter position 3 arrives as 2.
				listener.onItemClick(ZrcListView.this, view, position - 1, id);
			}
		});
	}

	public void setItemAnimForTopIn(int animRes) {
		topInAnim = animRes;
	}

	public void setItemAnimForBottomIn(int animRes) {
		bottomInAnim = animRes;
	}

	/** 显示头部并开始刷新 */
	public void refresh() {
		// Returns early while refreshing, so a running refresh is not started again.
		if (headState == STATE_REFRESHING) {
			return;
		}
		// Jumps to the first row so the header is in view when refreshing starts.
		setSelection(0);
		startRefreshing();
	}

	public void setRefreshSuccess(String msg) {
		finishRefresh(msg);
	}

	public void setRefreshFail(String msg) {
		finishRefresh(msg);
	}

	/** 开启加载更多：滑到底部时自动加载 */
	public void startLoadMore() {
		loadMoreOn = true;
		loadingMore = false;
		showFooter(true);
		// 重新布局后（onScroll）判断底部是否可见
		requestLayout();
	}

	/** 关闭加载更多（也结束正在进行的加载） */
	public void stopLoadMore() {
		loadMoreOn = false;
		loadingMore = false;
		showFooter(false);
	}

	/** 本次加载更多完成，可继续加载 */
	public void setLoadMoreSuccess() {
		loadingMore = false;
		// The footer may never have been set, so it is checked before its loading look is reset.
		if (footable != null) {
			footable.setLoading(false);
		}
	}
}
