/*
 * Shows a merchant's coupons as rows of title, user phone, time and face value. The list changes
 * only through addList, which appends, and clean, which empties it. Neither method redraws, so a
 * reload clears the rows, adds the first page and then notifies the view.
 */
package com.meltadex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.meltadex.R;
import com.meltadex.entity.CouponListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 商家的优惠券(已发放/已核销): 标题, 用户手机, 时间, 面值
 */
public class MyCouponAdapter extends BaseAdapter {
    private Context context;
    private List<CouponListBean.DataBean> list = new ArrayList<>();

    public MyCouponAdapter(Context context) {
        this.context = context;
    }

    public void addList(List<CouponListBean.DataBean> list) {
        // Appends, so each page's batch follows the earlier ones in order.
        this.list.addAll(list);
    }

    /**
     * Needed before reloading from the first page; otherwise old rows stay ahead of the new ones.
     */
    public void clean() {
        list.clear();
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
            convertView = LayoutInflater.from(context).inflate(R.layout.coupon_list_item, null);
        }
        CouponListBean.DataBean bean = list.get(position);
        ((TextView) convertView.findViewById(R.id.tx_title)).setText(bean.getTitle());
        ((TextView) convertView.findViewById(R.id.tx_phone)).setText("用户：" + bean.getPhone());
        ((TextView) convertView.findViewById(R.id.tx_time)).setText(bean.getCreate_time());
        ((TextView) convertView.findViewById(R.id.tx_price)).setText("¥" + bean.getPrice());
        return convertView;
    }
}
