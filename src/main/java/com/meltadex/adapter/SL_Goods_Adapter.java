/*
 * Binds rebate goods to sj_goods_lay rows, showing the first picture, name, price, coupon
 * percentage and sales count. The list passed to the constructor is used directly as the adapter's
 * data.
 */
package com.meltadex.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.meltadex.R;
import com.meltadex.base.CommonViewHolder;
import com.meltadex.base.MyBaseAdapter;
import com.meltadex.entity.FanliGoodsBean;

import java.util.List;

public class SL_Goods_Adapter extends MyBaseAdapter<FanliGoodsBean.DataBean> {
    public SL_Goods_Adapter(Context context, List<FanliGoodsBean.DataBean> list) {
        this.mContext = context;
        this.datas = list;
    }

    @Override
    public void setView(CommonViewHolder holder, int position) {
        FanliGoodsBean.DataBean dataBean = datas.get(position);
        if (dataBean != null) {
            List<String> pics = dataBean.getGoods_pic();
            // Only the first picture is used; with no pictures or an empty first URL nothing is
            // loaded, so the image view keeps whatever it showed before.
            if (pics != null && pics.size() > 0) {
                String url = pics.get(0);
                if (!TextUtils.isEmpty(url)) {
                    Picasso.with(mContext).load(url).config(Bitmap.Config.RGB_565).fit().into(holder.getView(R.id.img, ImageView.class));
                }
            }
            holder.getView(R.id.tx_name, TextView.class).setText(dataBean.getGoods_name());
            holder.getView(R.id.tx_price, TextView.class).setText(dataBean.getGoods_price());
            // e.g. a coupon_bl of 20 gives 优惠券可抵20%; the value is inserted as returned, without
            // formatting.
            holder.getView(R.id.tx_coupon, TextView.class).setText("优惠券可抵"+dataBean.getCoupon_bl()+"%");
            holder.getView(R.id.tx_sale,TextView.class).setText("销量"+dataBean.getSales_num());
        }
    }

    @Override
    public int getLayoutResId(int viewType) {
        return R.layout.sj_goods_lay;
    }
}
