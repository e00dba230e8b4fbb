/*
 * Horizontally scrolling tab row that builds one TextView per pager page and restyles the tabs
 * whenever the selection changes. The page listener keeps currentPosition, scrolls the selected
 * tab into view and forwards all events to the delegate. onDraw paints the full-width underline,
 * the indicator under the current tab and dividers between tabs. setViewPager must be called after
 * the pager has an adapter.
 */
package com.meltadex.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 与ViewPager联动的标签栏: 每页一个标题(getPageTitle), 点击切页, 当前页下方画指示线,
 * 底部画一条分隔底线; 页面切换同时转给 setOnPageChangeListener 设置的监听.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	private final LinearLayout tabsContainer;
	private ViewPager pager;
	private ViewPager.OnPageChangeListener delegate;
	private final Paint paint = new Paint();
	/**
	 * Index of the selected tab; both styling and the indicator depend on it.
	 */
	private int currentPosition;
	private boolean shouldExpand;
	/**
	 * ARGB colours; dividerColor defaults to 0, fully transparent, so no dividers show until one
	 * is set.
	 */
	private int dividerColor, underlineColor = 0x1A000000, indicatorColor = 0xFF666666;
	/**
	 * Heights and text size are raw pixels.
	 */
	private int underlineHeight = 2, indicatorHeight = 8, textSize = 12;
	private int textColor = 0xFF666666, selectedTextColor = 0xFF666666;
	private int tabBackground;

	public PagerSlidingTabStrip(Context context) {
		this(context, null);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Fill viewport lets expanded tabs stretch across the whole width when they do not
		// overflow.
		setFillViewport(true);
		// Needed so onDraw runs and the underline and indicator appear.
		setWillNotDraw(false);
		setHorizontalScrollBarEnabled(false);
		tabsContainer = new LinearLayout(context);
		addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		// Added rather than set, so other listeners on the pager keep working.
		pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float offset, int offsetPixels) {
				if (delegate != null) {
					delegate.onPageScrolled(position, offset, offsetPixels);
				}
			}

			@Override
			public void onPageSelected(int position) {
				currentPosition = position;
				updateTabStyles();
				View tab = tabsContainer.getChildAt(position);
				if (tab != null) {
					// Scrolls so the selected tab starts about one third into the visible width.
					smoothScrollTo(tab.getLeft() - getWidth() / 3, 0);
				}
				if (delegate != null) {
					delegate.onPageSelected(position);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				if (delegate != null) {
					delegate.onPageScrollStateChanged(state);
				}
			}
		});
		// Reads pager.getAdapter(), so the adapter must be set before this call.
		notifyDataSetChanged();
	}

	/** 按适配器重建标签 */
	public void notifyDataSetChanged() {
		// Old tabs are dropped first, so repeated calls never duplicate tabs.
		tabsContainer.removeAllViews();
		int count = pager.getAdapter().getCount();
		for (int i = 0; i < count; i++) {
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setText(pager.getAdapter().getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setSingleLine(false);
			// 12 dp of side padding, converted to pixels for the current screen density.
			int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
			tab.setPadding(pad, 0, pad, 0);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// position is copied per tab, so each tab selects its own page.
					pager.setCurrentItem(position);
				}
			});
			tabsContainer.addView(tab);
		}
		currentPosition = pager.getCurrentItem();
		updateTabStyles();
	}

	private void updateTabStyles() {
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			TextView tab = (TextView) tabsContainer.getChildAt(i);
			// Expanded tabs share the width by equal weight; otherwise each tab is as wide as its
			// text.
			tab.setLayoutParams(shouldExpand
					? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
					: new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
			tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			tab.setTextColor(i == currentPosition ? selectedTextColor : textColor);
			// A resource id of 0 means no background is set, and the tab keeps its current one.
			if (tabBackground != 0) {
				tab.setBackgroundResource(tabBackground);
			}
			tab.setSelected(i == currentPosition);
		}
		// Redraws so the indicator moves with the new selection.
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight();
		paint.setColor(underlineColor);
		// The underline spans the whole tab container, which may be wider than the visible strip.
		canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, paint);
		View tab = tabsContainer.getChildAt(currentPosition);
		if (tab != null) {
			paint.setColor(indicatorColor);
			// Drawn only under the selected tab; it jumps on selection, since onPageScrolled does
			// not move it.
			canvas.drawRect(tab.getLeft(), height - indicatorHeight, tab.getRight(), height, paint);
		}
		paint.setColor(dividerColor);
		// Dividers sit only between tabs (count − 1 of them) and cover the middle half of the
		// height.
		for (int i = 0; i < tabsContainer.getChildCount() - 1; i++) {
			View t = tabsContainer.getChildAt(i);
			canvas.drawLine(t.getRight(), height / 4, t.getRight(), height * 3 / 4, paint);
		}
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		// Only one delegate is kept; a new call replaces the previous one.
		this.delegate = listener;
	}

	public void setShouldExpand(boolean shouldExpand) {
		// Style setters call updateTabStyles to restyle the existing tabs; drawing-only setters
		// just invalidate.
		this.shouldExpand = shouldExpand;
		updateTabStyles();
	}

	public void setDividerColor(int dividerColor) {
		this.dividerColor = dividerColor;
		invalidate();
	}

	public void setUnderlineHeight(int underlineHeight) {
		this.underlineHeight = underlineHeight;
		invalidate();
	}

	public void setIndicatorHeight(int indicatorHeight) {
		this.indicatorHeight = indicatorHeight;
		invalidate();
	}

	public void setTextSize(int textSize) {
		this.textSize = textSize;
		updateTabStyles();
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
		updateTabStyles();
	}

	public void setSelectedTextColor(int selectedTextColor) {
		this.selectedTextColor = selectedTextColor;
		updateTabStyles();
	}

	public void setUnderlineColor(int underlineColor) {
		this.underlineColor = underlineColor;
		invalidate();
	}

	public void setIndicatorColor(int indicatorColor) {
		this.indicatorColor = indicatorColor;
		invalidate();
	}

	public void setTabBackground(int resId) {
		this.tabBackground = resId;
		updateTabStyles();
	}
}
