/*
 * Square image view: it measures as usual, then forces the height to equal the measured width.
 */
package com.meltadex.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 正方形ImageView: 高度等于宽度 (商品图)
 */
public class MyImageView extends ImageView {

    public MyImageView(Context context) {
        super(context);
    }

    public MyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int w = getMeasuredWidth();
        // e.g. a measured width of 300 px gives a 300×300 view whatever height was asked for.
        setMeasuredDimension(w, w);
    }
}
