/*
 * Shows merchant income entries as rows of order number, time and price, with a plus sign before
 * the price and 元 after it. setData swaps in the caller's list without copying it or refreshing
 * the view.
 */
package com.meltadex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.meltadex.R;
import com.meltadex.entity.SJ_InComeBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 商家收益明细: 订单号, 时间, 金额
 */
public class Income_Adapter extends BaseAdapter {
    private Context context;
    /**
     * Starts empty, so getCount is 0 before any data arrives.
     */
    private List<SJ_InComeBean.DataBean> list = new ArrayList<>();

    public Income_Adapter(Context context) {
        this.context = context;
    }

    public void setData(List<SJ_InComeBean.DataBean> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.income_item, null);
        }
        // For a price of 12.5 the row reads "+12.5元".
        SJ_InComeBean.DataBean bean = list.get(position);
        ((TextView) convertView.findViewById(R.id.tx_order)).setText("订单号：" + bean.getOrder_sn());
        ((TextView) convertView.findViewById(R.id.tx_time)).setText(bean.getCreate_time());
        ((TextView) convertView.findViewById(R.id.tx_price)).setText("+" + bean.getPrice() + "元");
        return convertView;
    }
}
