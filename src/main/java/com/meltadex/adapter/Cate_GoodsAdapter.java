/*
 * Shows rebate goods in a list, with a price line and a tag text that both depend on the goods'
 * type code, and the first picture drawn through a shared PicassoRoundTransform. addData appends,
 * getData replaces the whole list with the caller's list, and clean empties it; each of these
 * calls notifyDataSetChanged. Rows are reused through a ViewHolder stored in each view's tag.
 */
package com.meltadex.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.meltadex.R;
import com.meltadex.entity.FanliGoodsBean;
import com.meltadex.tools.PicassoRoundTransform;

import java.util.ArrayList;
import java.util.List;

public class Cate_GoodsAdapter extends BaseAdapter {

    private List<FanliGoodsBean.DataBean> list = new ArrayList<>();


    private Context context;
    private PicassoRoundTransform picassoRoundTransform;

    public Cate_GoodsAdapter(Context context) {
        // A field is always null when the constructor starts, so every adapter creates its own
        // transform here and reuses it for all of its rows.
        if (picassoRoundTransform == null) {
            picassoRoundTransform = new PicassoRoundTransform();
        }
        this.context = context;
    }


    public void addData(List<FanliGoodsBean.DataBean> l) {
        list.addAll(l);
        notifyDataSetChanged();
    }

    /**
     * Stores the caller's list itself rather than a copy, so later clean or addData calls change
     * that same list.
     */
    public void getData(List<FanliGoodsBean.DataBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void clean() {
        list.clear();
        notifyDataSetChanged();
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

        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.list_flgoods_item, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            holder.tx_title = (TextView) convertView.findViewById(R.id.tx_title);
            holder.tx_jiage = (TextView) convertView.findViewById(R.id.tx_jiage);
            holder.tx_sale_num = (TextView) convertView.findViewById(R.id.tx_sale_num);
            holder.quanfan_price = (TextView) convertView.findViewById(R.id.quanfan_price);
            holder.coupon = (TextView) convertView.findViewById(R.id.coupon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        FanliGoodsBean.DataBean bean = list.get(position);
        if (bean != null) {
            holder.tx_title.setText(bean.getGoods_name());
            holder.tx_sale_num.setText("销量：" + bean.getSales_num());
            String type = bean.getType();
            // A null or empty type leaves the price line and tag as they were on the reused row.
            if (!TextUtils.isEmpty(type)) {
                // Codes "1" to "4" map to four string resources; any other code gives an empty tag
                // text.
                String type_str="";
                if(type.equals("1")){
                    type_str=context.getString(R.string.fanli_hf);
                }else if(type.equals("2")){
                    type_str=context.getString(R.string.fanli_hf_);
                }else if(type.equals("3")){
                    type_str=context.getString(R.string.fanli_qf_g);
                }else if(type.equals("4")){
                    type_str=context.getString(R.string.fanli_line);
                }
                // Type 3 shows the goods price with type_price in brackets; for example, price 20
                // and type_price 2 give "¥20 (返利 ¥2)".
                if(type.equals("3")){
                    holder.tx_jiage.setText("¥" + bean.getGoods_price()+" (返利 ¥"+bean.getType_price()+")");
                }else if(type.equals("1")||type.equals("2")){
                    String cash=bean.getType_cash();
                    if(!TextUtils.isEmpty(cash)){
                        float cash_num=Float.valueOf(cash);
                        if (type.equals("1")){
                            holder.tx_jiage.setText("余额¥" + bean.getType_price());
                        }else if(type.equals("2")){
                            holder.tx_jiage.setText("优惠券¥" + bean.getType_price()+"+现金¥"+cash_num);
                        }else if(type.equals("4")){
                            holder.tx_jiage.setText("现金¥"+cash_num);
                        }
                    }else{
                        holder.tx_jiage.setText("¥" + bean.getGoods_price()+" ("+type_str+")");
                    }
                }else{
                    holder.tx_jiage.setText("¥" + bean.getGoods_price()+" ("+type_str+")");
                }
                holder.coupon.setText(type_str);
            }


            // Only the first picture is loaded, and only when both the list and that URL are
            // present.
            List<String> picList = bean.getGoods_pic();
            if (picList != null && picList.size() > 0) {
                String pic_url = picList.get(0);
                if (!TextUtils.isEmpty(pic_url)) {
                    Picasso.with(context)
                            .load(pic_url)
                            .resize(300, 300)
                            .centerCrop()
                            .transform(picassoRoundTransform)
                            .into(holder.icon);
                }
            }
        }
        return convertView;
    }

    public class ViewHolder {
        public ImageView icon;
        public TextView tx_title;
        public TextView tx_jiage, tx_sale_num, quanfan_price,coupon;

    }
}
