/*
 * Shows recommended goods, each row with the first goods picture, the goods name and a price line
 * whose wording depends on the goods type. The list is held as given and must not be null, because
 * getCount reads its size directly.
 */
package com.meltadex.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.meltadex.R;
import com.meltadex.entity.TJGoodsBean;

import java.util.List;

public class FanLiTJGoodsAdapter extends BaseAdapter {
    private Context context;
    private List<TJGoodsBean.DataBean> list;


    public FanLiTJGoodsAdapter(Context context, List<TJGoodsBean.DataBean> list) {
        this.context = context;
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

    @SuppressLint("NewApi")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        if (convertView == null){
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.fanli_item,null);
            viewHolder.img = (ImageView) convertView.findViewById(R.id.img);
            viewHolder.tx_title = (TextView) convertView.findViewById(R.id.tx_title);
            viewHolder.tx_money = (TextView) convertView.findViewById(R.id.tx_money);


            convertView.setTag(viewHolder);

        }else{
            viewHolder =(ViewHolder) convertView.getTag();
        }

        TJGoodsBean.DataBean data = list.get(position);
        if (data != null){
            List<String> piclist = data.getGoods_pic();
            // Only the first picture is used. A null or empty list, or an empty first URL, skips
            // the image load.
            if (piclist != null  && piclist.size() > 0){
                String icon_url = piclist.get(0);
                if (!TextUtils.isEmpty(icon_url)){
                    // The picture is resized to 200 by 200, center-cropped and decoded as RGB_565
                    // to save memory.
                    Picasso.with(context).load(icon_url).config(Bitmap.Config.RGB_565).resize(200,200).centerCrop().into(viewHolder.img);
                }
            }
            viewHolder.tx_title.setText(data.getGoods_name());
            String type = data.getType();
            String  msg = "";
            // Types "1" and "3" add a string resource after the price. Type "2" adds a
            // coupon-plus-cash phrase, so price 99 with getType_cash 10 gives "¥99优惠券+10现金". Type
            // "4" shows the cash amount in place of the price. Any other type leaves the line
            // empty.
            if(type.equals("1")){
                msg = "¥"+data.getGoods_price()+context.getString(R.string.fanli_hf);
                }else if (type.equals("2")){
                msg = "¥"+data.getGoods_price()+"优惠券+"+data.getType_cash()+"现金";
                }else if (type.equals("3")){
                msg = "¥"+data.getGoods_price()+context.getString(R.string.fanli_qf);
                }else if (type.equals("4")){
                msg = "¥"+data.getType_cash()+context.getString(R.string.fanli_line);
                }


            viewHolder.tx_money.setText(msg);

        }

        return convertView;
    }

    public class ViewHolder{
        public ImageView img;
        public TextView tx_title;
        public TextView tx_money;


    }
}
