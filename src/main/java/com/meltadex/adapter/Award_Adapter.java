/*
 * Binds award records to rows of the award_item layout, showing a balance figure with a yuan
 * suffix, a price, an order number and a time. setData stores the given list by reference in the
 * inherited datas field and addData appends to it, so setData must be called before addData.
 */
package com.meltadex.adapter;

import android.content.Context;
import android.widget.TextView;

import com.meltadex.R;
import com.meltadex.base.CommonViewHolder;
import com.meltadex.base.MyBaseAdapter;
import com.meltadex.entity.Award_Bean;

import java.util.List;

public class Award_Adapter extends MyBaseAdapter<Award_Bean.DataBean> {
    public Award_Adapter(Context context) {
        this.mContext = context;
    }

    public void setData(List<Award_Bean.DataBean> data) {
        datas = data;
    }

    public void addData(List<Award_Bean.DataBean> data) {
        datas.addAll(data);
    }

    @Override
    public void setView(CommonViewHolder viewHolder, int position) {
        final Award_Bean.DataBean dataBean  = datas.get(position);
        if(dataBean!=null){
            // Only the first figure gets the "元" unit suffix appended.
            viewHolder.getView(R.id.price_1,TextView.class).setText(dataBean.getBance()+"元");
            viewHolder.getView(R.id.price_2,TextView.class).setText(dataBean.getPrice());
            viewHolder.getView(R.id.tx_sn,TextView.class).setText(dataBean.getOrder());
            viewHolder.getView(R.id.tx_time,TextView.class).setText(dataBean.getCreate_time());
        }
    }

    @Override
    public int getLayoutResId(int type) {
        return R.layout.award_item;
    }
}
