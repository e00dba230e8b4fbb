/*
 * Fills category news rows through the MyBaseAdapter template: getView inflates news_item once per
 * recycled row and setView copies the title, a source-and-time line and a thumbnail from datas.
 * Until addList is called, datas is null and getCount reports zero rows.
 */
package com.meltadex.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltadex.R;
import com.meltadex.base.CommonViewHolder;
import com.meltadex.base.MyBaseAdapter;
import com.meltadex.entity.Newsbean;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 分类新闻: 每行标题、来源和时间、缩略图; addList 换上新的一批(行与碎片的 newsList 对齐)
 */
public class NewsAdapter extends MyBaseAdapter<Newsbean.NewsData> {

    public NewsAdapter(Context context) {
        mContext = context;
    }

    public void addList(List<Newsbean.NewsData> list) {
        // Keeps the caller's list itself rather than a copy and does not call
        // notifyDataSetChanged, so the caller must refresh the list view after swapping in a
        // batch.
        datas = list;
    }

    @Override
    public void setView(CommonViewHolder holder, int position) {
        Newsbean.NewsData bean = datas.get(position);
        holder.getView(R.id.news_title, TextView.class).setText(bean.getTitle());
        // Author and date share one TextView joined by two spaces, e.g. author A and date D show
        // as "A  D".
        holder.getView(R.id.news_author, TextView.class).setText(bean.getAuthor_name() + "  " + bean.getDate());
        Picasso.with(mContext).load(bean.getThumbnail_pic_s()).into(holder.getView(R.id.news_img, ImageView.class));
    }

    @Override
    public int getLayoutResId(int viewType) {
        return R.layout.news_item;
    }
}
