/*
 * Toggles a pinned bar on each scroll change by comparing the scroll offset with the top of the
 * content view that carries the bar's tag.
 */
package com.meltadex.custom;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.View;

/**
 * 吸顶 ScrollView: v1 是滚动区外、顶部的悬浮栏; 内容里带同一 tag 的那一栏滚出顶部时显示 v1, 回来时隐藏
 */
public class MyNestedScrollView extends NestedScrollView {
    private View v1;

    public MyNestedScrollView(Context context) {
        super(context);
    }

    public MyNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setV1(View v1) {
        this.v1 = v1;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (v1 != null) {
            // Looked up on every scroll, so the tagged view may be replaced at any time.
            View inner = findViewWithTag(v1.getTag());
            // If no view with that tag exists, the bar stays hidden; e.g. with a top of 400, a
            // scroll of 400 or more shows it.
            v1.setVisibility(inner != null && t >= inner.getTop() ? View.VISIBLE : View.GONE);
        }
    }
}
