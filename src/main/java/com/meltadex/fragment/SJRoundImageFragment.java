/*
 * Builds one banner page in code: an ImageView stretched to its bounds, loaded through Picasso
 * with a rounded-corner transform, that opens a web page when tapped. Both URLs come from the
 * fragment arguments, and a missing bundle is handled like missing values.
 */
package com.meltadex.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.meltadex.activity.NewWebActivity;
import com.meltadex.tools.PicassoRoundTransform;
import com.squareup.picasso.Picasso;

/**
 * 一张圆角轮播图 (参数 img_url, link_url); 有链接时点击打开网页, "http://" 表示无链接
 */
public class SJRoundImageFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView img = new ImageView(getActivity());
        img.setScaleType(ImageView.ScaleType.FIT_XY);
        Bundle args = getArguments();
        final String imgUrl = args == null ? null : args.getString("img_url");
        final String link = args == null ? null : args.getString("link_url");
        // With no image URL the request is skipped and the page stays blank, though it still takes
        // taps.
        if (!TextUtils.isEmpty(imgUrl)) {
            Picasso.with(getActivity()).load(imgUrl).transform(new PicassoRoundTransform()).into(img);
        }
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(link) && !"http://".equals(link)) {
                    startActivity(new Intent(getActivity(), NewWebActivity.class).putExtra("url", link));
                }
            }
        });
        return img;
    }
}
