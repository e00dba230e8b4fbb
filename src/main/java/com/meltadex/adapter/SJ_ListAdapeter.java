/*
 * Shows nearby shops in a ListView, one more_item_sj row each, with logo, name, popularity,
 * distance, description, opening hours and an optional coupon line. addList appends to the backing
 * list and clean empties it; neither notifies the view, so the caller must call
 * notifyDataSetChanged after them. getView inflates a row, caches its views in a ViewHolder stored
 * under the tag_second key, and fills the row from the bean at that position. The logo is loaded
 * with Picasso and passed through PicassoRoundTrans.
 */
package com.meltadex.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.meltadex.R;
import com.meltadex.entity.AllNearSjBean;
import com.meltadex.tools.PicassoRoundTrans;

import java.util.ArrayList;
import java.util.List;

import org.feezu.liuli.timeselector.Utils.TextUtil;

public class SJ_ListAdapeter extends BaseAdapter {

    private List<AllNearSjBean.DataBean> data = new ArrayList<>();
    private Context context;

    public SJ_ListAdapeter(Context context) {
        this.context = context;
    }

    public void addList(List<AllNearSjBean.DataBean> data) {
        // Adds the given items to the adapter's own list; the caller's list object is not kept.
        this.data.addAll(data);
    }

    public void clean() {
        data.clear();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.more_item_sj, null);
            holder.img_icon = (ImageView) convertView.findViewById(R.id.img_icon);
            holder.tx_sj_name = (TextView) convertView.findViewById(R.id.tx_sj_name);
            holder.sj_locat = (TextView) convertView.findViewById(R.id.sj_locat);
            holder.tx_sj_host = (TextView) convertView.findViewById(R.id.tx_sj_host);
            holder.tx_sj_msg = (TextView) convertView.findViewById(R.id.tx_sj_msg);
            holder.tx_sj_time = (TextView) convertView.findViewById(R.id.tx_sj_time);
            holder.coupon_msg = (LinearLayout) convertView.findViewById(R.id.coupon_msg);
            holder.coupon_title = (TextView) convertView.findViewById(R.id.coupon_title);
            // Stored under a keyed tag, so the lookup in the else branch must use the same
            // R.id.tag_second key.
            convertView.setTag(R.id.tag_second, holder);
        } else {
            holder = (ViewHolder) convertView.getTag(R.id.tag_second);
        }
        AllNearSjBean.DataBean sjbean = data.get(position);
        if (sjbean != null) {
            holder.tx_sj_name.setText(sjbean.getNick_name());
            // Concatenation turns a null hot value into the text "null", which is why that string
            // is checked: a missing count shows as 0.
            String num=sjbean.getHot()+"";
            if (!TextUtils.isEmpty(num)&&!num.equals("null")) {
                holder.tx_sj_host.setText("人气: "+num);
            }else {
                holder.tx_sj_host.setText("人气: 0");
            }
            holder.sj_locat.setText(sjbean.getDistance());
            holder.tx_sj_msg.setText(sjbean.getDescription());
            String time = sjbean.getOpeningTime();
            // Hours are hidden rather than left blank when missing, and shown again when a reused
            // row gets a shop that has them.
            if (!TextUtils.isEmpty(time)) {
                holder.tx_sj_time.setVisibility(View.VISIBLE);
                holder.tx_sj_time.setText("营业时间: " + time);
            } else {
                holder.tx_sj_time.setVisibility(View.GONE);
            }
            // The coupon line needs both an id that is not null and a non-empty title; if either
            // is missing, the whole block is hidden.
            String id=sjbean.getCoupon_id()+"";
            if (TextUtils.isEmpty(id)||id.equals("null")||TextUtil.isEmpty(sjbean.getCoupon_title())) {
                holder.coupon_msg.setVisibility(View.GONE);
            }else {
                holder.coupon_msg.setVisibility(View.VISIBLE);
                holder.coupon_title.setText(sjbean.getCoupon_title());
            }
            String img_str = sjbean.getLogo();
            if (TextUtils.isEmpty(img_str)) {
                // Picasso rejects an empty path, so a bare scheme is passed instead; that load
                // fails and the error drawable is shown.
                img_str = "http://";
            }
            // RGB_565 decodes at two bytes per pixel instead of four; the placeholder and error
            // states share one drawable.
            Picasso.with(context)
                    .load(img_str)
                    .fit()
                    .placeholder(R.drawable.err_img_card_bg)
                    .error(R.drawable.err_img_card_bg)
                    .config(Bitmap.Config.RGB_565)
                    .transform(new PicassoRoundTrans(10))
                    .into(holder.img_icon);
        }
        return convertView;
    }

    public class ViewHolder {
        public ImageView img_icon;
        public TextView tx_sj_name, tx_sj_host, sj_locat, tx_sj_msg, tx_sj_time;
        public TextView coupon_title;
        public LinearLayout coupon_msg;
    }

    public class MoreViewHolder {
        public ImageView img_1, img_2, img_3;
        public TextView tx_Sjtitle, tx_hot, locat_long;
        public TextView coupon_title;
        public LinearLayout coupon_msg;
    }

}
