/*
 * Renders goods items in a list view and reuses rows through a ViewHolder cached in each row's
 * tag. Items live in an internal list that addList appends to and clear empties; neither calls
 * notifyDataSetChanged, so the caller must refresh the view after either one. Each row loads the
 * item's picture with Picasso, picks one of two price labels and icons from istmall, and shows the
 * original price, the deductible coupon amount and the sales count.
 */
package com.meltadex.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.meltadex.R;
import com.meltadex.custom.MyImageView;
import com.meltadex.entity.AllGoodsBean;

import java.util.ArrayList;
import java.util.List;

public class AllGoodsAdapter extends BaseAdapter {
    /**
     * Starts empty rather than null, so getCount works before any addList call.
     */
    private List<AllGoodsBean> list = new ArrayList<>();
    private Context context;

    public AllGoodsAdapter(Context context) {
        this.context = context;
    }

    public void addList(List<AllGoodsBean> l) {
        list.addAll(l);
    }

    public void clear() {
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

        ViewHolder holder = null;
        // Child views are looked up only for a newly inflated row; a recycled row gets its holder
        // back from the tag, which avoids findViewById on every scroll.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.commodylistitem, null);
            holder.img = (MyImageView) convertView.findViewById(R.id.img);
            holder.tx_title = (TextView) convertView.findViewById(R.id.tx_title);
            holder.tx_money = (TextView) convertView.findViewById(R.id.tx_money);
            holder.quan = (TextView) convertView.findViewById(R.id.quan);
            holder.tx_people_num = (TextView) convertView.findViewById(R.id.tx_people_num);
            holder.progress = (ProgressBar) convertView.findViewById(R.id.progress);
            holder.tx_money_num = (TextView) convertView.findViewById(R.id.tx_money_num);
            holder.img_small_icon = (ImageView) convertView.findViewById(R.id.img_small_icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        AllGoodsBean data = list.get(position);
        if (data != null) {
            if (data.getPic() != null) {
                holder.progress.setVisibility(View.GONE);
                String url = data.getPic();
                if (!url.startsWith("http")) {
                    url = "https:" + url;
                }
                // Decodes the image at 300x300, center-cropped, in RGB_565, which uses two bytes
                // per pixel instead of four and keeps memory low across many rows.
                Picasso.with(context)
                        .load(url)
                        .resize(300, 300)
                        .centerCrop()
                        .config(Bitmap.Config.RGB_565)
                        .into(holder.img);
            }

            holder.tx_title.setText(data.getD_title());
            // Only an istmall value of exactly 1 selects the first label and the tm icon; every
            // other value falls through to the second label and the tb icon.
            if (data.getIstmall() == 1) {
                holder.tx_money.setText("天猫价 ");
                holder.img_small_icon.setImageResource(R.drawable.tm);
            } else {
                holder.img_small_icon.setImageResource(R.drawable.tb);
                holder.tx_money.setText("淘宝价 ");
            }
            holder.tx_money_num.setText("\u00a5" + data.getYuanjia());
            holder.quan.setText("可抵扣 \u00a5" + data.getQuan_jine());
            // The sales count is cast to int, which drops any fraction: a value of 12.7 is shown
            // as "12 人已买".
            holder.tx_people_num.setText((int) data.getXiaoliang() + " 人已买");
        }
        return convertView;
    }

    public class ViewHolder {
        public MyImageView img;
        public TextView tx_title;
        public TextView tx_money, quan;
        public TextView tx_people_num;
        public ProgressBar progress;
        public TextView tx_money_num;
        public ImageView img_small_icon;
    }
}
