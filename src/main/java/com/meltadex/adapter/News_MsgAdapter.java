/*
 * Fills news list rows through MyBaseAdapter: each row shows the title, the creation time and a
 * picture loaded by Picasso from datas at that position. Before setData is called, datas is null
 * and the list is empty.
 */
package com.meltadex.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltadex.R;
import com.meltadex.base.CommonViewHolder;
import com.meltadex.base.MyBaseAdapter;
import com.meltadex.entity.News_Bean;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 新闻列表: 每行标题、时间和图片
 */
public class News_MsgAdapter extends MyBaseAdapter<News_Bean.DataBean> {

    public News_MsgAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<News_Bean.DataBean> list) {
        // Stores the given list reference and does not notify the adapter, so the caller triggers
        // the redraw.
        datas = list;
    }

    @Override
    public void setView(CommonViewHolder holder, int position) {
        News_Bean.DataBean bean = datas.get(position);
        holder.getView(R.id.news_title, TextView.class).setText(bean.getTitle());
        holder.getView(R.id.news_time, TextView.class).setText(bean.getCreate_time());
        Picasso.with(mContext).load(bean.getPic()).into(holder.getView(R.id.news_img, ImageView.class));
    }

    @Override
    public int getLayoutResId(int viewType) {
        return R.layout.news_msg_item;
    }
}
