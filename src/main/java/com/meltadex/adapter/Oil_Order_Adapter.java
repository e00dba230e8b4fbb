/*
 * Shows a fixed list of sort option strings and marks as selected only the entry that equals
 * sel_code.
 */
package com.meltadex.adapter;

import android.content.Context;
import android.widget.TextView;

import com.meltadex.R;
import com.meltadex.base.CommonViewHolder;
import com.meltadex.base.MyBaseAdapter;

import java.util.List;

/**
 * 排序方式; 与 sel_code 相同的一项显示为选中
 */
public class Oil_Order_Adapter extends MyBaseAdapter<String> {
    private String sel_code;

    public Oil_Order_Adapter(Context mContext, List<String> datas, String sel_code) {
        this.mContext = mContext;
        this.datas = datas;
        this.sel_code = sel_code;
    }

    @Override
    public void setView(CommonViewHolder holder, int position) {
        TextView textView = holder.getView(R.id.tx_name, TextView.class);
        textView.setText(datas.get(position));
        // Exact string match; a null sel_code leaves every row unselected, and selection drives
        // the selected-state styling of tx_name.
        textView.setSelected(datas.get(position).equals(sel_code));
    }

    @Override
    public int getLayoutResId(int viewType) {
        return R.layout.oil_order_item;
    }
}
