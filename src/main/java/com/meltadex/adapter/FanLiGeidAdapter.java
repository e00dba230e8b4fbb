/*
 * Shows a grid of categories, each cell with a name and an optional icon loaded by Picasso, and
 * reports cell taps by position through FanLiGeidCallBack. The list comes from the constructor or
 * from addData, and both hold the given list directly. The callback is read when a tap happens, so
 * setCallBack can be called before or after cells are built.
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
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.meltadex.R;
import com.meltadex.entity.FanLiMeuaBean;

import java.util.ArrayList;
import java.util.List;

public class FanLiGeidAdapter extends BaseAdapter {

    private Context context;
    private FanLiGeidCallBack callBack;
    /**
     * Starts as an empty list so the grid shows zero cells before any data is given.
     */
    private List<FanLiMeuaBean.DataBean> list = new ArrayList<>();

    public FanLiGeidAdapter(Context  con) {
        this.context = con;
    }
    public FanLiGeidAdapter(Context  con, List<FanLiMeuaBean.DataBean> beanList) {
        this.context = con;
        this.list = beanList;
    }

    /**
     * Replaces the held list with the given one instead of appending, and triggers no refresh.
     */
    public void addData(List<FanLiMeuaBean.DataBean> beanList){
        this.list = beanList;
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
    public View getView(final int position, View convertView, ViewGroup parent) {

        Holder holder= null;
        if (convertView == null){
            holder = new Holder();
            convertView = LayoutInflater.from(context).inflate(R.layout.meua_item_page,null);
            holder.img = (ImageView) convertView.findViewById(R.id.img);
            holder.tx_title = (TextView) convertView.findViewById(R.id.tx_title);
            convertView.setTag(holder);
        }else{
            holder = (Holder) convertView.getTag();
        }

        FanLiMeuaBean.DataBean bean = list.get(position);
        holder.tx_title.setText(bean.getCate_name());

        String  icon = bean.getCate_icon();
        // A null or empty icon URL skips loading the image.
        if (!TextUtils.isEmpty(icon)){
            // fit() scales the image to the ImageView's measured size, so Picasso waits until the
            // view has been laid out before it decodes.
            Picasso.with(context).load(icon).config(Bitmap.Config.RGB_565).fit().into(holder.img);

        }

        // A new listener is attached on every bind and captures this call's position. This way a
        // recycled cell reports the row it now shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callBack != null){
                    callBack.on_click(position);

                }
            }
        });


        return convertView;
    }

    public class Holder{
        public ImageView img;
        public TextView tx_title;
    }

    public void setCallBack(FanLiGeidCallBack callBack) {
        this.callBack = callBack;
    }

    public interface  FanLiGeidCallBack{
        void on_click(int position);
    }
}
