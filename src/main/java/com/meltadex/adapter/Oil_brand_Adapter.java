/*
 * Binds brand entries to rows of the oil_order_item layout; each row shows the brand name, and its
 * TextView is selected only when that name equals sel_code.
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

public class Oil_brand_Adapter extends MyBaseAdapter<OilType_Bean.DataBean.BrandBean> {

    /**
     * Matched by name; null or empty selects nothing.
     */
    private String sel_code;

    public Oil_brand_Adapter(Context mContext, List<OilType_Bean.DataBean.BrandBean> datas,String sel_code) {
        this.mContext = mContext;
        this.datas = datas;
        this.sel_code=sel_code;
    }

    @Override
    public void setView(CommonViewHolder holder, int position) {
        OilType_Bean.DataBean.BrandBean bean = datas.get(position);
        if (bean!=null){
            holder.getView(R.id.tx_name,TextView.class).setText(bean.getName());
            // Both branches set the state explicitly, so the row's selected state always reflects
            // this brand, whatever the view held before.
            if (!TextUtils.isEmpty(sel_code)&&sel_code.equals(bean.getName())){
                holder.getView(R.id.tx_name,TextView.class).setSelected(true);
            }else {
                holder.getView(R.id.tx_name,TextView.class).setSelected(false);
            }
        }
    }

    @Override
    public int getLayoutResId(int viewType) {
        return R.layout.oil_order_item;
    }


}
