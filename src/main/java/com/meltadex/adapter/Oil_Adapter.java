/*
 * Lists gas stations from a private copy of the data: setData replaces it, addData appends a page,
 * clean empties it, and each call notifies the list. getView lets the base class inflate and bind
 * the row, then makes the whole row open the station detail screen for that station.
 */
package com.meltadex.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltadex.R;
import com.meltadex.activity.Gas_Station_DetailActivity;
import com.meltadex.base.CommonViewHolder;
import com.meltadex.base.MyBaseAdapter;
import com.meltadex.entity.Gas_Bean;
import com.meltadex.tools.Image_load;

import java.util.ArrayList;
import java.util.List;

/**
 * 加油站列表: 名称、地址、距离、会员价; 点击一行打开加油站详情 (extra "gas_id")
 */
public class Oil_Adapter extends MyBaseAdapter<Gas_Bean.DataBean> {

    public Oil_Adapter(Context context) {
        mContext = context;
        // Starts as an empty list so addData and clean work even before setData is called.
        datas = new ArrayList<>();
    }

    public void setData(List<Gas_Bean.DataBean> list) {
        // Copies the list so that later addData calls grow this adapter's list and leave the
        // caller's list unchanged.
        datas = new ArrayList<>(list);
        notifyDataSetChanged();
    }

    public void addData(List<Gas_Bean.DataBean> list) {
        datas.addAll(list);
        notifyDataSetChanged();
    }

    public void clean() {
        datas.clear();
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The base class inflates or reuses the row and calls setView; only the click handling is
        // added here.
        View view = super.getView(position, convertView, parent);
        // Read per call and captured as final, because a recycled row must open the station it now
        // shows; the listener is replaced on every getView.
        final String id = datas.get(position).getGasId();
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.startActivity(new Intent(mContext, Gas_Station_DetailActivity.class).putExtra("gas_id", id));
            }
        });
        return view;
    }

    @Override
    public void setView(CommonViewHolder holder, int position) {
        Gas_Bean.DataBean bean = datas.get(position);
        Image_load.loadImg_err(mContext, bean.getGassmalllogo(), holder.getView(R.id.img_logo, ImageView.class));
        holder.getView(R.id.tx_name, TextView.class).setText(bean.getGasname());
        holder.getView(R.id.tx_addr, TextView.class).setText(bean.getGasaddress());
        holder.getView(R.id.tx_distance, TextView.class).setText(bean.getDistance());
        // Price is shown with a yen sign prefix, e.g. "6.5" becomes "¥6.5".
        holder.getView(R.id.tx_price, TextView.class).setText("¥" + bean.getOilvipprice());
    }

    @Override
    public int getLayoutResId(int viewType) {
        return R.layout.gas_item;
    }
}
