/*
 * ViewPager adapter that serves pages straight from the caller's fragment list, reading its size
 * and items from that list on each call.
 */
package com.meltadex.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * 轮播图页 (SJRoundImageFragment); 列表重建后 notifyDataSetChanged 换上新页
 */
public class MyTestFragemtAdapter extends FragmentStatePagerAdapter {
    private List<Fragment> list;

    public MyTestFragemtAdapter(FragmentManager fm, List<Fragment> list) {
        super(fm);
        this.list = list;
    }

    @Override
    public Fragment getItem(int position) {
        return list.get(position);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager discard and rebuild every page on notifyDataSetChanged, so
        // a list refilled with new fragments actually shows up.
        return POSITION_NONE;
    }
}
