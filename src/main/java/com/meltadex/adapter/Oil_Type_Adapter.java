/*
 * Binds a list of type entries to rows of the oil_type_item layout, showing each entry's name and
 * marking the row selected when its name equals the string given at construction. The context and
 * list are stored in fields inherited from MyBaseAdapter, and the list is kept as passed rather
 * than copied.
 */
package com.meltadex.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.meltadex.R;
import com.meltadex.base.CommonViewHolder;
import com.meltadex.base.MyBaseAdapter;
import com.meltadex.entity.OilType_Bean;

import java.util.List;

public class Oil_Type_Adapter extends MyBaseAdapter<OilType_Bean.DataBean.TypeBean.ListBean> {
    /**
     * Compared against item names, not codes; null or empty means no row is selected.
     */
    private String sel_code;

    public Oil_Type_Adapter(Context mContext, List<OilType_Bean.DataBean.TypeBean.ListBean> datas,String sel_code) {
        this.mContext = mContext;
        this.datas = datas;
        this.sel_code=sel_code;
    }


    @Override
    public void setView(CommonViewHolder holder, int position) {
        OilType_Bean.DataBean.TypeBean.ListBean bean = datas.get(position);
        if (bean!=null){
            TextView textView=holder.getView(R.id.tx_name,TextView.class);
            textView.setText(bean.getName());
            if (!TextUtils.isEmpty(sel_code)&&sel_code.equals(bean.getName())){
                textView.setSelected(true);
            }else {
                textView.setSelected(false);
            }
        }
    }

    @Override
    public int getLayoutResId(int viewType) {
        return R.layout.oil_type_item;
    }
}
