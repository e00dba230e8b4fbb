/*
 * Shows the pump numbers of one fuel grade as a grid, each cell reading the gun number followed by
 * 号枪. Unlike the other two oil grids, it keeps no selected position.
 */
package com.meltadex.adapter;

import android.content.Context;
import android.widget.TextView;

import com.meltadex.R;
import com.meltadex.base.CommonViewHolder;
import com.meltadex.base.MyBaseAdapter;
import com.meltadex.entity.Oil_Detail_Bean;

import java.util.List;

/**
 * 枪号; 选中由点击的格子自己显示
 */
public class Griview_Oil_Adapter_3 extends MyBaseAdapter<Oil_Detail_Bean.DataBean.OilBean.ListBean.GunNosBean> {

    public Griview_Oil_Adapter_3(Context mContext, List<Oil_Detail_Bean.DataBean.OilBean.ListBean.GunNosBean> datas) {
        this.mContext = mContext;
        this.datas = datas;
    }

    @Override
    public void setView(CommonViewHolder holder, int position) {
        TextView textView = holder.getView(R.id.tx_name, TextView.class);
        textView.setText(datas.get(position).getGunNo() + "号枪");
    }

    @Override
    public int getLayoutResId(int viewType) {
        return R.layout.oil_type_item;
    }
}
