/*
 * Pager adapter over views that are already built: each page is the view at that index, added to
 * the container when the pager instantiates it and removed when it is destroyed.
 */
package com.meltadex.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 返利类别分页: 每页一个已建好的 View (gridelist_meua)
 */
public class ViewPage_Meua_Adapter extends PagerAdapter {
    private List<View> views;

    /** lastPage: 最后一页的下标; 页数即 views 的个数 */
    public ViewPage_Meua_Adapter(Context context, List<View> views, int lastPage) {
        // Only the view list is kept; the context and lastPage arguments are not stored.
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the page key, so identity comparison is
        // enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        // Each view may sit in only one parent; destroyItem removing it is what lets the same view
        // be added again later.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
