/*
 * Shows fuel orders as rows of station, order number, fuel and pump, unit price, payment state and
 * time. setData replaces the rows with a copy of the given list, and addData appends to the
 * current rows. Neither method refreshes the view.
 */
package com.meltadex.adapter;

import android.content.Context;
import android.widget.TextView;

import com.meltadex.R;
import com.meltadex.base.CommonViewHolder;
import com.meltadex.base.MyBaseAdapter;
import com.meltadex.entity.Gas_Order;

import java.util.ArrayList;
import java.util.List;

/**
 * 加油订单: 油站、单号、油号枪号、单价、状态 (0 未支付, 1 已支付)、时间
 */
public class Gas_Order_Adapter extends MyBaseAdapter<Gas_Order.DataBean> {

    public Gas_Order_Adapter(Context context) {
        mContext = context;
        datas = new ArrayList<>();
    }

    public void setData(List<Gas_Order.DataBean> list) {
        // Copies the list, so later appends through addData do not change the caller's list.
        datas = new ArrayList<>(list);
    }

    public void addData(List<Gas_Order.DataBean> list) {
        datas.addAll(list);
    }

    @Override
    public void setView(CommonViewHolder holder, int position) {
        Gas_Order.DataBean bean = datas.get(position);
        holder.getView(R.id.tx_name, TextView.class).setText(bean.getGasname());
        holder.getView(R.id.tx_order_sn, TextView.class).setText("订单号: " + bean.getOrder_sn());
        holder.getView(R.id.tx_oil, TextView.class).setText(bean.getOilNo() + "  " + bean.getGunNo() + "号枪");
        holder.getView(R.id.tx_price, TextView.class).setText("¥" + bean.getPrice() + "/升");
        // Only the string "1" reads as paid; any other status, including null, reads as unpaid.
        holder.getView(R.id.tx_status, TextView.class).setText("1".equals(bean.getStatus()) ? "已支付" : "未支付");
        holder.getView(R.id.tx_time, TextView.class).setText(bean.getCreate_time());
    }

    @Override
    public int getLayoutResId(int viewType) {
        return R.layout.gas_order_item;
    }
}
