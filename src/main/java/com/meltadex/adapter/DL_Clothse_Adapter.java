/*
 * Lists clothing orders in the same layout as the order list above, showing weight, joined
 * address, creation time, contact name and phone, and a status label. The list arrives through
 * setData and is held as given, and the adapter reports zero rows until it is set. A tap on a
 * status label passes that row's position to CallBack.delert, but only once setCallback has been
 * called.
 */
package com.meltadex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.meltadex.R;
import com.meltadex.entity.Clothes_Bean;

import java.util.List;

/**
 * One adapter instance listens to every row's status label, and each click finds its row through
 * the label's tag.
 */
public class DL_Clothse_Adapter extends BaseAdapter implements View.OnClickListener {

    private Context context;
    /**
     * Null until setData is called. getCount returns 0 in that case, so rows are not requested
     * before data exists.
     */
    private List<Clothes_Bean.DataBean> dataBeanList;
    private CallBack callback;


    public DL_Clothse_Adapter(Context context) {
        this.context= context;

    }

    public void setData(List<Clothes_Bean.DataBean> dataBeanList){
        this.dataBeanList= dataBeanList;
    }

    @Override
    public int getCount() {
        return dataBeanList == null ? 0 : dataBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null){
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.clothes_item,null);
            viewHolder.tx_title = (TextView) convertView.findViewById(R.id.tx_title);
            viewHolder.tx_num = (TextView) convertView.findViewById(R.id.tx_num);
            viewHolder.tx_address = (TextView) convertView.findViewById(R.id.tx_address);
            viewHolder.tx_time = (TextView) convertView.findViewById(R.id.tx_time);
            viewHolder.tx_statue = (TextView) convertView.findViewById(R.id.tx_statue);
            viewHolder.tx_userphone = (TextView) convertView.findViewById(R.id.tx_userphone);
            viewHolder.tx_username = (TextView) convertView.findViewById(R.id.tx_username);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Clothes_Bean.DataBean dataBean = dataBeanList.get(position);
        if (dataBean != null){
            viewHolder.tx_num.setText("重量："+dataBean.getNum()+"公斤");
            // The four address parts are joined in getter order with nothing between them.
            viewHolder.tx_address.setText("地址："+dataBean.getShenfen()+dataBean.getShiqu()+dataBean.getQuxian()+dataBean.getAddress());
            viewHolder.tx_time.setText("创建时间："+dataBean.getCreatetime());
            viewHolder.tx_username.setText("联系人："+dataBean.getRealname());
            viewHolder.tx_userphone.setText("联系电话："+dataBean.getRealphone());
            String status = dataBean.getStatus();

            String statestr = "";
            // Code "2" offers cancelling, "3" receiving the goods, "4" review, "5" complete and
            // "6" already cancelled. Code "1" and any unlisted code show an empty label, which
            // also clears a recycled row's old text.
            switch (status){
                case "2" :
                    statestr = "取消订单";
                    break;
                case "3" :
                    statestr = "订单收货";
                    break;
                case "4" :
                    statestr = "订单审核";
                    break;
                case "5" :
                    statestr = "订单完成";
                    break;
                case "6" :
                    statestr = "订单已取消";
                    break;
            }

            viewHolder.tx_statue.setText(statestr);
            // The tag is rewritten on every bind, so a recycled label always carries the position
            // of the row it currently shows.
            viewHolder.tx_statue.setTag(position);
            viewHolder.tx_statue.setOnClickListener(this);

        }




        return convertView;
    }

    @Override
    public void onClick(View v) {
        if (callback != null){

            // Unboxes the Integer position stored in getView and hands it to the callback.
            callback.delert((int)v.getTag());
        }
    }

    public void setCallback(CallBack callback) {
        this.callback = callback;
    }

    public interface CallBack{
        void delert(int position);

    }




    public class ViewHolder{
        public TextView tx_title;
        public TextView tx_num;
        public TextView tx_address;
        public TextView tx_time;
        public TextView tx_statue;
        public TextView tx_userphone;
        public TextView tx_username;

    }
}
