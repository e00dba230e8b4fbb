/*
 * Shows withdrawal records, each with the amount, the payout destination, the review status and a
 * time string. Records only accumulate: addList appends into an internal list that starts empty,
 * and nothing here removes entries or refreshes the view.
 */
package com.meltadex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.meltadex.R;
import com.meltadex.entity.DepositTXBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class DepositTXAdapter extends BaseAdapter {
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss");

    private Context context;
    /**
     * Owned by the adapter and starts empty, so getCount is 0 before any addList. The caller's
     * lists are added element by element rather than held.
     */
    private List<DepositTXBean.TXdata> LiXiList = new ArrayList<>();

    public DepositTXAdapter(Context context) {
        this.context = context;
    }

    /**
     * No refresh happens here, so call notifyDataSetChanged after adding.
     */
    public void addList(List<DepositTXBean.TXdata> LiXiList) {
        this.LiXiList.addAll(LiXiList);
    }

    @Override
    public int getCount() {
        return LiXiList.size();
    }

    @Override
    public Object getItem(int position) {
        return LiXiList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null){
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.fourdetail,null);
            viewHolder.title = (TextView) convertView.findViewById(R.id.title);
            viewHolder.time = (TextView) convertView.findViewById(R.id.time);
            viewHolder.num = (TextView) convertView.findViewById(R.id.num);
            viewHolder.tx_state = (TextView) convertView.findViewById(R.id.tx_state);

            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
        DepositTXBean.TXdata lixi = LiXiList.get(position);
        if (lixi != null){
            // The amount always gets a leading "+", so a price of "50" shows as "+50".
            viewHolder.num.setText("+"+lixi.getA_price());
            String  type = lixi.getA_type();
            // Type "1" and type "2" name two payment services. Every other value, including an
            // unexpected one, is shown as a bank card.
            if (type.equals("1")){
                viewHolder.title.setText("提现到：支付宝");
            }else if (type.equals("2")){
                viewHolder.title.setText("提现到：微信");
            }else{
                viewHolder.title.setText("提现到：银行卡");
            }
            String state = lixi.getStatus();
            // Status "1" is under review and "2" is approved. Any other value is shown as a failed
            // review.
            if (state.equals("1")){
                viewHolder.tx_state.setText("审核中");
            }else if (state.equals("2")){
                viewHolder.tx_state.setText("已通过");
            }else{
                viewHolder.tx_state.setText("审核失败");
            }

            String time = lixi.getA_time();
            viewHolder.time.setText(time);
        }
        return convertView;
    }



    public class ViewHolder{
        public TextView num;
        public TextView title;
        public TextView time;
        public TextView tx_state;

    }
}
