/*
 * Shows fuel types as a grid of names and highlights at most one cell. setSel_Code stores the
 * chosen position and redraws the grid. setView then marks a cell selected only when its position
 * matches that stored position.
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
 * 油品 (汽油、柴油...), 选中项高亮
 */
public class Griview_Oil_Adapter_1 extends MyBaseAdapter<Oil_Detail_Bean.DataBean.OilBean> {
    /**
     * -1 matches no position, so no cell is highlighted until a choice is made.
     */
    private int sel_code = -1;

    public Griview_Oil_Adapter_1(Context mContext, List<Oil_Detail_Bean.DataBean.OilBean> datas) {
        this.mContext = mContext;
        this.datas = datas;
    }

    /** 选中第 sel_code 项并刷新 */
    public void setSel_Code(int sel_code) {
        this.sel_code = sel_code;
        notifyDataSetChanged();
    }

    @Override
    public void setView(CommonViewHolder holder, int position) {
        TextView textView = holder.getView(R.id.tx_name, TextView.class);
        textView.setText(datas.get(position).getName());
        textView.setSelected(position == sel_code);
    }

    @Override
    public int getLayoutResId(int viewType) {
        return R.layout.oil_type_item;
    }
}
