/*
 * Shows tracking records in an internal list that starts empty and only grows through addData;
 * each row binds the record's content and time.
 */
package com.meltadex.adapter;

import android.content.Context;
import android.widget.TextView;

import com.meltadex.R;
import com.meltadex.base.CommonViewHolder;
import com.meltadex.base.MyBaseAdapter;
import com.meltadex.entity.WuLiuBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 物流跟踪记录: 每行一条进度 (内容、时间)
 */
public class WuLiuMsgAdapter extends MyBaseAdapter<WuLiuBean.DataBean.InfoBean> {

    public WuLiuMsgAdapter(Context context) {
        mContext = context;
        datas = new ArrayList<>();
    }

    public void addData(List<WuLiuBean.DataBean.InfoBean> list) {
        // Appends without notifying, so the caller must call notifyDataSetChanged and avoid adding
        // the same batch twice.
        datas.addAll(list);
    }

    @Override
    public void setView(CommonViewHolder holder, int position) {
        WuLiuBean.DataBean.InfoBean bean = datas.get(position);
        holder.getView(R.id.tx_context, TextView.class).setText(bean.getContext());
        holder.getView(R.id.tx_time, TextView.class).setText(bean.getTime());
    }

    @Override
    public int getLayoutResId(int viewType) {
        return R.layout.wuliu_item;
    }
}
