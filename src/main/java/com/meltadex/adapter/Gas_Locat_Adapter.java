/*
 * Shows place suggestions as name and address rows, using the shared base adapter's view holder.
 */
package com.meltadex.adapter;

import android.content.Context;
import android.widget.TextView;

import com.meltadex.R;
import com.meltadex.base.CommonViewHolder;
import com.meltadex.base.MyBaseAdapter;
import com.tencent.lbssearch.object.result.SuggestionResultObject;

import java.util.List;

/**
 * 地点搜索提示: 名称和地址; addList 换成调用者的列表 (点击按同一列表取位置)
 */
public class Gas_Locat_Adapter extends MyBaseAdapter<SuggestionResultObject.SuggestionData> {

    public Gas_Locat_Adapter(Context context) {
        mContext = context;
    }

    public void addList(List<SuggestionResultObject.SuggestionData> list) {
        // Keeps the caller's list itself rather than a copy, so positions here match that list
        // when a tapped row is looked up; nothing is refreshed here.
        datas = list;
    }

    @Override
    public void setView(CommonViewHolder holder, int position) {
        SuggestionResultObject.SuggestionData data = datas.get(position);
        holder.getView(R.id.tx_title, TextView.class).setText(data.title);
        holder.getView(R.id.tx_address, TextView.class).setText(data.address);
    }

    @Override
    public int getLayoutResId(int viewType) {
        return R.layout.gas_locat_item;
    }
}
