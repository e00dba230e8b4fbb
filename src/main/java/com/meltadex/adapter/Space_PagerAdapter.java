/*
 * Pages through banner pictures in a ViewPager, each page a full-size ImageView that opens the
 * matching link in WebActivity when tapped. setDataAll supplies the picture and link lists, which
 * are paired by index. The pager shows the pictures endlessly by wrapping positions, while
 * getDataRealSize reports the true number of pictures.
 */
package com.meltadex.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.meltadex.activity.WebActivity;

import java.util.List;

public class Space_PagerAdapter extends PagerAdapter {
    private Context context;
    private List<String> pic_List;
    private List<String> link_List;

    public Space_PagerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // A huge count makes the pager appear endless; positions wrap onto the real pictures in
        // instantiateItem. No pictures make no pages.
        return pic_List!=null&&pic_List.size()>0? Integer.MAX_VALUE:0;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // For example, with 3 pictures position 7 maps to index 1. pic_List is not empty here (see
        // getCount), and link_List needs an entry at every picture index.
        int  realPosition = position % pic_List.size();
        ImageView imageView = new ImageView(container.getContext());
        // FIT_XY stretches the picture to fill the page regardless of its aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        String pic = pic_List.get(realPosition);
        final String pic_link = link_List.get(realPosition);
        if (!TextUtils.isEmpty(pic)) {
            Picasso.with(context).load(pic).fit().config(Bitmap.Config.RGB_565).into(imageView);
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only links beginning with http, which covers https, open a page; for other or
                // empty links the tap does nothing.
                if (!TextUtils.isEmpty(pic_link)&&pic_link.startsWith("http")) {
                    context.startActivity(new Intent(context, WebActivity.class).putExtra("url",pic_link));
                }
            }
        });
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // instantiateItem returns the view itself as the page key, so the key can be removed
        // directly, and isViewFromObject compares by identity.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }


    public void setDataAll(List<String> pic_url,List<String> link_url){
        // Keeps both lists by reference and does not notify; the pager picks up the change after
        // notifyDataSetChanged or a new setAdapter.
        pic_List=pic_url;
        link_List=link_url;
    }

    public int getDataRealSize(){
        return pic_List!=null?pic_List.size():0;
    }
}
