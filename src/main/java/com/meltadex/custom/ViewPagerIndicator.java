/*
 * Draws a row of dots for a ViewPager and can page it automatically. attachViewPager registers as
 * page listener and records the adapter count; if looping is on, it also installs itself as touch
 * listener and schedules NextPageRunnable. onSizeChanged derives dot size and spacing from the
 * view height, and onPageScrolled stores position and offset so that onDraw slides the highlighted
 * dot between the base dots. Touches, visibility changes and detaching pause or reschedule the
 * runnable through needSwitchPage and removeCallbacks.
 */
package com.meltadex.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import com.meltadex.R;
import com.meltadex.tools.FixedSpeedScroller;

import java.lang.reflect.Field;

public class ViewPagerIndicator extends View implements ViewPager.OnPageChangeListener, View.OnTouchListener {

    private final String TAG = getClass().getSimpleName();
    private float positionOffset;
    private boolean needSwitchPage;
    private ViewPager mViewPager;
    /**
     * mSize is the adapter count taken at attach time and is what onDraw uses, while
     * NextPageRunnable re-reads the count on each run.
     */
    private int mSize, mBaseColor, mCurrentColor, intervalTime, mHorizontalSpacing, mDotRadius, mDistanceOfDot, position;
    private Paint mPaint;
    private NextPageRunnable nextPage;
    private boolean mNeedLoop;
    private FixedSpeedScroller scroller;


    public ViewPagerIndicator(Context context) {
        super(context);
        init(null);
    }

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public ViewPagerIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    public void attachViewPager(ViewPager viewPager) {
        if (viewPager == null) return;
        mViewPager = viewPager;
        mViewPager.addOnPageChangeListener(this);
        // The pager needs its adapter set before this call, since getCount is read right away.
        mSize = mViewPager.getAdapter().getCount();
        // With zero or one page, no dots are drawn and automatic paging is never scheduled, though
        // the page listener is already registered.
        if (mSize <= 1) return;
        invalidate();
        if (mNeedLoop) {
            mViewPager.setOnTouchListener(this);
            needSwitchPage = true;
            postDelayed(nextPage, intervalTime);
        }
    }

    public void setIntervalTime(int intervalTime) {
        this.intervalTime = intervalTime;
    }

    private void init(AttributeSet attrs) {
        // attrs is null from the one-argument constructor, in which case the defaults given below
        // apply: a 2000 ms interval, the listed base color, white for the current dot, and looping
        // on.
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.ViewPagerIndicator);

        intervalTime = ta.getInt(R.styleable.ViewPagerIndicator_vpi_time, 2000);
        mBaseColor = ta.getColor(R.styleable.ViewPagerIndicator_vpi_color_normal, Color.parseColor("#90D3C1B3"));
        mCurrentColor = ta.getColor(R.styleable.ViewPagerIndicator_vpi_color_current, Color.WHITE);
        mNeedLoop = ta.getBoolean(R.styleable.ViewPagerIndicator_vpi_loop, true);

        ta.recycle();
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        nextPage = new NextPageRunnable();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mSize <= 1) return;
        // The row is mSize diameters plus mSize−1 gaps, centred; e.g. width 300 and height 10 give
        // radius 5, gap 7, and 3 dots spanning 30+14=44, so firstDotLeft=(300−44)/2=128.
        int firstDotLeft = (getWidth() - (2 * mSize * mDotRadius + (mSize - 1) * mHorizontalSpacing)) / 2;
        int startX = firstDotLeft;

        mPaint.setColor(mBaseColor);
        for (int i = 0; i < mSize; i++) {
            canvas.drawCircle(startX + mDotRadius, getHeight() / 2, mDotRadius, mPaint);
            startX += mDistanceOfDot;
        }

        mPaint.setColor(mCurrentColor);
        // The highlighted x is the first dot's centre plus position*distance plus the scroll
        // fraction of one distance; e.g. distance 17, position 1 and offset 0.5 give
        // 128+5+17+8=158.
        canvas.drawCircle(firstDotLeft + mDotRadius + (int)(mDistanceOfDot * positionOffset) + position * mDistanceOfDot,getHeight() / 2, mDotRadius, mPaint);
        Log.d(TAG,"onDraw");
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        this.positionOffset = positionOffset;
        this.position = position;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        Log.d(TAG, "onPageScrolled " + position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Every touch cancels the pending page turn; DOWN pauses paging, while UP or CANCEL
        // restarts a full interval. Returning false lets the ViewPager still handle the event.
        removeCallbacks(nextPage);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                needSwitchPage = false;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                needSwitchPage = true;
                postDelayed(nextPage, intervalTime);
                break;
        }
        return false;
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (mNeedLoop) {
            // Becoming visible restarts the countdown from a full interval; any other visibility
            // stops paging.
            if (visibility == View.VISIBLE) {
                needSwitchPage = true;
                postDelayed(nextPage, intervalTime);
            } else {
                needSwitchPage = false;
                removeCallbacks(nextPage);
            }
            Log.d(TAG, "onVisibilityChanged visibility:" + visibility);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        needSwitchPage = false;
        removeCallbacks(nextPage);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The dots fill the view height: the radius is h/2, the gap is 1.5 radii (truncated), and
        // dots sit one diameter plus a gap apart; e.g. h=10 gives 5, 7 and 17.
        mDotRadius = h / 2;
        mHorizontalSpacing = (int) (1.5f * mDotRadius);
        mDistanceOfDot = 2 * mDotRadius + mHorizontalSpacing;
    }

    private class NextPageRunnable implements Runnable {

        @Override
        public void run() {
            // All four conditions are rechecked when the runnable runs, so a post that is already
            // queued does nothing once paging is paused, the view is hidden or looping is off. In
            // that case it is not rescheduled either.
            if (needSwitchPage && getVisibility() == View.VISIBLE && mViewPager != null && mNeedLoop) {
                int position = mViewPager.getCurrentItem();
                // After the last page it wraps to 0, using the adapter count read now rather than
                // mSize.
                if (position < mViewPager.getAdapter().getCount() - 1) {
                    position++;
                } else {
                    position = 0;
                }
                // 通过反射替换ViewPager的滚动器以控制翻页速度
                try {
                    // Reflection sets ViewPager's private mScroller to a FixedSpeedScroller with
                    // an 800 ms duration, built once and reused. Any exception here is swallowed,
                    // and the page change goes ahead with whatever scroller the pager has.
                    Field scrollerFiled = ViewPager.class.getDeclaredField("mScroller");
                    scrollerFiled.setAccessible(true);
                    if (scroller == null) {
                        scroller = new FixedSpeedScroller(mViewPager.getContext(), new AccelerateInterpolator());
                    }

                    scrollerFiled.set(mViewPager, scroller);
                    scroller.setmDuration(800);
                } catch (Exception e) {
                }
                mViewPager.setCurrentItem(position);
                // Clearing any other pending post first leaves a single queued runnable before the
                // next one is posted.
                removeCallbacks(nextPage);
                postDelayed(nextPage, intervalTime);
            }
        }
    }
}
