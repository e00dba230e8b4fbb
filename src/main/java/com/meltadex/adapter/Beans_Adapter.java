/*
 * Shows bean options as rows and highlights exactly one of them: the row whose position equals the
 * selected index p is marked selected, and all others are unselected. setSel changes the index and
 * refreshes the list; position 0 is highlighted until then.
 */
package com.meltadex.adapter;

import android.content.Context;
import android.widget.TextView;

import com.meltadex.R;
import com.meltadex.base.CommonViewHolder;
import com.meltadex.base.MyBaseAdapter;
import com.meltadex.entity.Beans_Page_Bean;

import java.util.List;

public class Beans_Adapter extends MyBaseAdapter<Beans_Page_Bean.DataBean> {

    private int p=0;
    public Beans_Adapter(Context context, List<Beans_Page_Bean.DataBean> bl) {
        mContext=context;
        datas=bl;
    }

    public void setSel(int p){
        this.p=p;
        this.notifyDataSetChanged();
    }

    @Override
    public void setView(CommonViewHolder viewHolder, int position) {
        Beans_Page_Bean.DataBean dataBean = datas.get(position);
        if(dataBean!=null){
            final TextView sure=viewHolder.getView(R.id.tx_bean_num,TextView.class);
            sure.setText(dataBean.getTitle());

            // Selection is set in both directions because rows are reused, so a row that was
            // highlighted earlier is cleared again.
            if(p==position){
                sure.setSelected(true);
            }else{
                sure.setSelected(false);
            }
        }
    }

    @Override
    public int getLayoutResId(int type) {
        return R.layout.beans_item;
    }
}
