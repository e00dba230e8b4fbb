/*
 * Only passes on the two standard constructors, so it behaves exactly as a plain ViewPager.
 */
package com.meltadex.custom;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 分类商品的翻页容器 (MeuaGoods_Activity): 左右滑动切换分类, 竖直滑动交给页内的商品列表.
 */
public class MotionViewPager extends ViewPager {

	public MotionViewPager(Context context) {
		super(context);
	}

	public MotionViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
