/*
 * Scales and fades each page by its distance from the centre, reaching the minimum one page away.
 */
package com.meltadex.custom;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 卡片式轮播: 两侧的页缩小并变淡
 */
public class CardTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.85f;

    @Override
    public void transformPage(View page, float position) {
        // Clamped to 1, e.g. position 0.5 gives scale 0.925 and alpha 0.8; at ±1 and beyond, scale
        // 0.85 and alpha 0.6.
        float offset = Math.min(1f, Math.abs(position));
        float scale = 1f - offset * (1f - MIN_SCALE);
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setAlpha(1f - offset * 0.4f);
    }
}
