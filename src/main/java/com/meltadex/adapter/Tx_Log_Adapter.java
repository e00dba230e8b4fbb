/*
 * Lists records in tx_log_item rows, each showing the creation time, the amount with a minus sign
 * and a review status. setData adopts the caller's list and addData appends into it, so that list
 * grows too; neither method notifies the view.
 */
package com.meltadex.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.meltadex.R;
import com.meltadex.base.CommonViewHolder;
import com.meltadex.base.MyBaseAdapter;
import com.meltadex.entity.TX_Log_Bean;

import java.util.List;

/**
 * 提现记录
 */
public class Tx_Log_Adapter extends MyBaseAdapter<TX_Log_Bean.DataBean> {

    public Tx_Log_Adapter(Context mContext) {
        this.mContext = mContext;
    }

    public void setData(List<TX_Log_Bean.DataBean> datas) {
        this.datas = datas;
    }

    public void addData(List<TX_Log_Bean.DataBean> datas) {
        this.datas.addAll(datas);
    }

    @Override
    public void setView(CommonViewHolder holder, int position) {
        TX_Log_Bean.DataBean dataBean = datas.get(position);
        if (dataBean != null) {
            holder.getView(R.id.time, TextView.class).setText(dataBean.getCreate_time());
            // e.g. a bill of 50 shows as -50; the value is not parsed.
            holder.getView(R.id.tx_tx, TextView.class).setText("-" + dataBean.getBill());
            TextView status_tv = holder.getView(R.id.status, TextView.class);
            String status = dataBean.getStatus();
            // Status "1" reads as approved and any other non-empty value as pending; a null or
            // empty status leaves the text as it was.
            if (!TextUtils.isEmpty(status)) {
                if (status.equals("1")) {
                    status_tv.setText("审核通过");
                } else {
                    status_tv.setText("待审核");
                }
            }

        }
    }

    @Override
    public int getLayoutResId(int viewType) {
        return R.layout.tx_log_item;
    }
}
