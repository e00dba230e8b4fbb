/*
 * Alternates strings from a list between two text panels on a repeating timer. init inflates the
 * layout and builds one Runnable that runs on each tick. The Runnable flips isShow, writes the
 * next string into the panel chosen by the new flag, and calls AnimUtil with the two panels in the
 * matching order. It then reposts itself on the same Handler after 4000 ms. startScroll posts the
 * first tick at once and stopScroll removes any pending one, so setList belongs before
 * startScroll; with a null or empty list the text step is skipped but the animation still runs.
 */
package com.meltadex.custom;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltadex.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚动广告轮播自定义View
 */

public class ScrollBanner extends LinearLayout
{
    private RelativeLayout rel1,rel2;
    private TextView mBannerTV1,mBannerTV2;
    private Handler handler;
    private Runnable runnable;
    /**
     * setList replaces this list as a whole, and the Runnable reads the field on every tick, so a
     * new list takes effect on the next tick.
     */
    private List<String> list = new ArrayList<>();
    private int    position = 0;
    private int offsetY   = 100;
    private int tickCount = 0;
    private int startY1, endY1, startY2, endY2;
    private boolean isVisiber = false;
    private boolean isShow;
    public ScrollBanner(Context context)
    {
        super(context);
        init(context);
    }

    public ScrollBanner(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }
    private void init(Context con)
    {
        View view = LayoutInflater.from(con).inflate(R.layout.view_scroll_banner, this);
        rel1=(RelativeLayout)view.findViewById(R.id.rel1);
        rel2=(RelativeLayout)view.findViewById(R.id.rel2);
        mBannerTV1 = (TextView) view.findViewById(R.id.tv_banner1);
        mBannerTV2 = (TextView) view.findViewById(R.id.tv_banner2);
        ImageView img1=(ImageView)view.findViewById(R.id.img1);
        ImageView img2=(ImageView)view.findViewById(R.id.img2);
        handler = new Handler();
        runnable = new Runnable()
        {
            @Override
            public void run()
            {
                isShow=!isShow;
                if (list != null && list.size() > 0)
                {
                    // Wraps the index both when the end is reached and when a new, shorter list
                    // was set; e.g. with 3 items position runs 0, 1, 2 and then resets to 0.
                    if (list != null && position >= list.size())
                    {
                        position = 0;
                    }
                    // isShow was just flipped, so the first tick (starting from false) fills
                    // mBannerTV1; after that the panels alternate, each receiving every other
                    // string.
                    if(isShow)
                    {
                        mBannerTV1.setText(list.get(position++));
                    }else
                    {
                        mBannerTV2.setText(list.get(position++));
                    }
                }

                if(!isShow)
                {
                    AnimUtil.FlipAnimatorXViewShow(rel1,rel2,600);
                }else if(isShow)
                {
                    AnimUtil.FlipAnimatorXViewShow(rel2,rel1,600);
                }
                tickCount++;
                // Each tick schedules the next one; each startScroll call posts another tick, and
                // stopScroll's removeCallbacks clears all pending posts of this Runnable at once.
                handler.postDelayed(runnable, 4000);
            }
        };
    }

    public List<String> getList()
    {
        return list;
    }

    public void setList(List<String> list)
    {
        this.list = list;
    }

    public void isVisiber(boolean b)
    {
        isVisiber = b;
    }

    public void startScroll()
    {
        if (runnable != null)
        {
            handler.post(runnable);
        }
    }

    public void stopScroll()
    {
        handler.removeCallbacks(runnable);
    }
}
