/*
 * Shows recharge records on top of MyBaseAdapter, which inflates dl_log_item for every row and
 * calls setView to fill it from a DL_Recharge_Bean.DataBean. setData replaces the held list, and
 * addData appends to whatever list is currently held.
 */
package com.meltadex.adapter;

import android.content.Context;
import android.widget.TextView;

import com.meltadex.R;
import com.meltadex.base.CommonViewHolder;
import com.meltadex.base.MyBaseAdapter;
import com.meltadex.entity.DL_Recharge_Bean;

import java.util.List;

public class DL_Log_Adapter extends MyBaseAdapter<DL_Recharge_Bean.DataBean> {

    public DL_Log_Adapter(Context context) {
        mContext = context;
    }


    public void setData(List<DL_Recharge_Bean.DataBean> datas) {
        this.datas = datas;
    }

    public void addData(List<DL_Recharge_Bean.DataBean> datas) {
        this.datas.addAll(datas);
    }

    @Override
    public void setView(CommonViewHolder holder, int position) {
        DL_Recharge_Bean.DataBean dataBean = datas.get(position);
        if (dataBean != null) {
            // The title and the log line both use the same price, for example "充值50元" and "到账50元"
            // for a price of 50.
            holder.getView(R.id.tx_name, TextView.class).setText("充值"+dataBean.getPrice()+"元");
            holder.getView(R.id.tx_time,TextView.class).setText(dataBean.getCreate_time());
            holder.getView(R.id.tx_log, TextView.class).setText("到账" + dataBean.getPrice()+"元");
        }

    }

    @Override
    public int getLayoutResId(int viewtype) {
        return R.layout.dl_log_item;
    }



}
