/*
 * A ListView that watches its own scrolling: when scrolling comes to rest with the last row on
 * screen it shows its footer and calls onLoad once, and ignores later ends until loadComplete is
 * called. onScroll records positions and onScrollStateChanged acts on them, so the check happens
 * when the list becomes idle, not while it moves.
 */
package com.meltadex.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.meltadex.R;

/**
 * 滑到底部时显示"加载中"底栏并回调 ILoadListener.onLoad(), 加载完后调用 loadComplete()
 */
public class LoadListView extends ListView implements AbsListView.OnScrollListener {
	private View footer;
	/**
	 * One past the index of the last visible row, as counted by onScroll, footer included.
	 */
	private int lastVisibleItem;
	private int totalItemCount;
	/**
	 * Blocks repeated onLoad calls; only loadComplete clears it.
	 */
	private boolean isLoading;
	private ILoadListener iLoadListener;

	public LoadListView(Context context) {
		super(context);
		initView(context);
	}

	public LoadListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public LoadListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		footer = LayoutInflater.from(context).inflate(R.layout.load_more_footer, this, false);
		footer.findViewById(R.id.load_more).setVisibility(View.GONE);
		// Added in the constructor, before any setAdapter call, and not selectable; it counts in
		// totalItemCount.
		addFooterView(footer, null, false);
		setOnScrollListener(this);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// For example rows 10 to 17 on screen give 18; equality with totalItemCount means the last
		// row, the footer, is visible.
		this.lastVisibleItem = firstVisibleItem + visibleItemCount;
		this.totalItemCount = totalItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (totalItemCount == lastVisibleItem && scrollState == SCROLL_STATE_IDLE && !isLoading) {
			// Set before the listener runs, so another idle event during loading cannot start a
			// second load.
			isLoading = true;
			footer.findViewById(R.id.load_more).setVisibility(View.VISIBLE);
			if (iLoadListener != null) {
				iLoadListener.onLoad();
			}
		}
	}

	/** 加载完毕, 隐藏底栏 */
	public void loadComplete() {
		// Must follow every onLoad, even a failed one, or the list never loads more again.
		isLoading = false;
		footer.findViewById(R.id.load_more).setVisibility(View.GONE);
	}

	public void setInterface(ILoadListener iLoadListener) {
		this.iLoadListener = iLoadListener;
	}

	/** 加载更多的回调 */
	public interface ILoadListener {
		void onLoad();
	}
}
