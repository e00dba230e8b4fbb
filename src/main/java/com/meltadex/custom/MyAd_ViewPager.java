/*
 * Reports touch start and end to a listener while leaving touch handling unchanged.
 */
package com.meltadex.custom;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 广告轮播ViewPager: 按下/抬起时通知监听者, 以便触摸期间暂停自动翻页
 */
public class MyAd_ViewPager extends ViewPager {
    private OnViewPagerTouchListener mTouchListener;

    public interface OnViewPagerTouchListener {
        void onPagerTouch(boolean isTouch);
    }

    public MyAd_ViewPager(Context context) {
        super(context);
    }

    public MyAd_ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnViewPagerTouchListener(OnViewPagerTouchListener listener) {
        mTouchListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mTouchListener != null) {
            // Masked action strips pointer-index bits, so an extra finger's DOWN is not mistaken
            // for ACTION_DOWN.
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                mTouchListener.onPagerTouch(true);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                // CANCEL also counts as release, so a gesture taken over by a parent still ends
                // with false.
                mTouchListener.onPagerTouch(false);
            }
        }
        // The event is always passed on, so the listener only observes and paging still works.
        return super.dispatchTouchEvent(ev);
    }
}
