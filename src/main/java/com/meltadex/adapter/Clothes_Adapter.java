/*
 * Lists pickup orders. Each row shows a weight in kilograms, an address joined from four fields,
 * the creation time, the contact name and phone, a status text and the item category. The status
 * text also acts as a button: the adapter is its own click listener and passes the row position,
 * kept in the view's tag, to the CallBack set through setCallback. The list given to the
 * constructor is read as is, and a null list counts as empty.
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

public class Clothes_Adapter extends BaseAdapter implements View.OnClickListener {

    private Context context;
    private List<Clothes_Bean.DataBean> dataBeanList;

    public Clothes_Adapter(Context context, List<Clothes_Bean.DataBean> dataBeanList) {
        this.context = context;
        this.dataBeanList = dataBeanList;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so the list view requests no rows from it.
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
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.clothes_item, null);

            holder.tx_title = (TextView) convertView.findViewById(R.id.tx_title);
            holder.tx_num = (TextView) convertView.findViewById(R.id.tx_num);
            holder.tx_address = (TextView) convertView.findViewById(R.id.tx_address);
            holder.tx_time = (TextView) convertView.findViewById(R.id.tx_time);
            holder.tx_statue = (TextView) convertView.findViewById(R.id.tx_statue);
            holder.tx_userphone = (TextView) convertView.findViewById(R.id.tx_userphone);
            holder.tx_username = (TextView) convertView.findViewById(R.id.tx_username);
            holder.tx_cate = (TextView) convertView.findViewById(R.id.tx_cate);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Clothes_Bean.DataBean dataBean = dataBeanList.get(position);
        if (dataBean != null) {

            holder.tx_num.setText("重量：" + dataBean.getNum() + "公斤");
            // The four parts are joined with no separator; for example, "A", "B", "C" and "12
            // Road" give "地址：ABC12 Road".
            holder.tx_address.setText("地址：" + dataBean.getShenfen() + dataBean.getShiqu() + dataBean.getQuxian() + dataBean.getAddress());
            holder.tx_time.setText("创建时间：" + dataBean.getCreatetime());
            holder.tx_username.setText("联系人：" + dataBean.getRealname());
            holder.tx_userphone.setText("联系电话：" + dataBean.getRealphone());
            String status = dataBean.getStatus();
            // Status codes "1" to "6" map to fixed texts; any other code shows an empty status.
            String code="";
            switch (status) {
                case "1":
                    code = "订单生效";
                    break;
                case "2":
                    code = "订单已被领取";
                    break;
                case "3":
                    code = "收货中";
                    break;
                case "4":
                    code = "订单审核中";
                    break;
                case "5":
                    code = "订单完成";
                    break;
                case "6":
                    code = "订单已取消";
                    break;
            }
            holder.tx_statue.setText(code);
            // The position is stored on the status view so the shared onClick can tell which row
            // was tapped. It is set again on every bind because rows are reused.
            holder.tx_statue.setTag(position);
            holder.tx_statue.setOnClickListener(this);
            // When there is no category, the row keeps the category text from its earlier use.
            Clothes_Bean.DataBean.CateBean cateBean=dataBean.getCate();
            if(cateBean!=null){
                 holder.tx_cate.setText("物品分类："+cateBean.getName());
            }
        }
        return convertView;
    }

    /**
     * Within this class, only the status view is given this listener, and it always carries an
     * Integer position tag set during binding.
     */
    @Override
    public void onClick(View v) {
        if (callback != null) {
            callback.delert((Integer) v.getTag());
        }
    }

    public class ViewHolder {
        public TextView tx_title;
        public TextView tx_num, tx_address, tx_time, tx_username, tx_userphone, tx_statue,tx_cate;
    }

    /**
     * Receives the position of the row whose status was tapped; if no callback is set, taps do
     * nothing.
     */
    public interface CallBack {
        void delert(int p);
    }

    private CallBack callback;

    public void setCallback(CallBack callback) {
        this.callback = callback;
    }
}
