/*
 * A ViewPager that overrides hover-event interception. It starts from the parent's
 * touch-interception result for the event and returns true for non-down events whose x differs
 * from the local lastXIntercept value.
 */
package com.meltadex.custom;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ViewpagerView extends ViewPager {
    public ViewpagerView(Context context) {
        super(context);
    }

    public ViewpagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptHoverEvent(MotionEvent event) {
        boolean result = super.onInterceptTouchEvent(event);
        double lastXIntercept = 0.0;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            lastXIntercept = event.getX();
            double lastYIntercept = event.getY();
        } else if (Math.abs(event.getX() - lastXIntercept) > 0) {
            result = true;
        } else {
            lastXIntercept = event.getX();
        }
        return result;
    }
}
