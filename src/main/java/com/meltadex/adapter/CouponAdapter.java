/*
 * Shows coupon records as list rows, each with an image loaded by Picasso, a title, the coupon
 * amount, the amount spent, a creation time, a new price and a struck-through old price. The list
 * given to the constructor is held directly. addAll appends to that same object and does not
 * refresh the view, so the caller must call notifyDataSetChanged afterwards.
 */
package com.meltadex.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.meltadex.R;
import com.meltadex.entity.CouponsBean;

import java.util.List;

public class CouponAdapter extends BaseAdapter {

    private Context Context;
    private List<CouponsBean.CouponData> list;

    public CouponAdapter(Context context, List<CouponsBean.CouponData> list) {
        this.Context = context;
        this.list = list;
    }

    /**
     * Because the list is shared, this also grows the caller's list.
     */
    public void addAll(List<CouponsBean.CouponData> lists) {
        this.list.addAll(lists);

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
        VieHolder viewholder = null;
        if (convertView == null) {
            viewholder = new VieHolder();
            // Inflating with a null parent means the root layout params from the row XML are not
            // applied.
            convertView = LayoutInflater.from(Context).inflate(R.layout.list_item, null);
            viewholder.icon = (ImageView) convertView.findViewById(R.id.icon);
            viewholder.tx_title = (TextView) convertView.findViewById(R.id.tx_title);
            viewholder.coupon = (TextView) convertView.findViewById(R.id.coupon);
            viewholder.phone_fee = (TextView) convertView.findViewById(R.id.phone_fee);
            viewholder.time = (TextView) convertView.findViewById(R.id.time);
            viewholder.tx_price_new = (TextView) convertView.findViewById(R.id.tx_price_new);
            viewholder.tx_price_old = (TextView) convertView.findViewById(R.id.tx_price_old);
            convertView.setTag(viewholder);

        } else {
            viewholder = (VieHolder) convertView.getTag();
        }

        CouponsBean.CouponData data = list.get(position);
        if (null != data) {

            String iconurl = data.getGicon();
            if(!iconurl.startsWith("http")){
                iconurl = "https:"+iconurl;
            }

            // The image is resized to 300 by 300 and center-cropped. It is decoded as RGB_565,
            // which uses two bytes per pixel instead of four and has no alpha.
            Picasso.with(Context).load(iconurl).resize(300, 300).centerCrop().config(Bitmap.Config.RGB_565).into(viewholder.icon);

            viewholder.tx_title.setText(data.getGname());
            // The labels read "coupon amount: ¥", "spent: ¥" and, below, "original price: ¥", each
            // followed by the bean's value.
            viewholder.coupon.setText("券金额：¥"+data.getQuanprice());
            String yuedh = data.getYedh();
            viewholder.phone_fee.setText("消耗：¥"+data.getYe());
            viewholder.time.setText(data.getCreate_time());
            viewholder.tx_price_new.setText("¥"+data.getGquanprice());
            viewholder.tx_price_old.setText("原价：¥"+data.getGprice());
            // setFlags replaces the paint's whole flag set with only the strike-through flag. It
            // runs on every bind, since recycled rows reuse the same TextView.
            viewholder.tx_price_old.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        }

        return convertView;
    }

    public class VieHolder {
        public ImageView icon;
        public TextView tx_title;
        public TextView coupon;
        public TextView phone_fee;
        public TextView time;
        public TextView tx_price_new;
        public TextView tx_price_old;

    }
}
