/*
 * Binds agent log entries to rows of the agent_log_litem layout, showing each entry's title, an
 * order-number line, its creation time and its price with a leading minus sign. setData stores the
 * given list by reference in the inherited datas field and addData appends to that same list, so
 * setData must come first; neither method here notifies the view, so the caller has to refresh it
 * after changing data.
 */
package com.meltadex.adapter;

import android.content.Context;
import android.widget.TextView;

import com.meltadex.R;
import com.meltadex.base.CommonViewHolder;
import com.meltadex.base.MyBaseAdapter;
import com.meltadex.entity.AgentLog_Bean;

import java.util.List;

public class Agent_Log_Adapter extends MyBaseAdapter<AgentLog_Bean.DataBean> {
    public Agent_Log_Adapter(Context context) {
        mContext = context;
    }

    public void setData(List<AgentLog_Bean.DataBean> data) {
        datas = data;
    }

    public void addData(List<AgentLog_Bean.DataBean> data) {
        datas.addAll(data);
    }

    @Override
    public void setView(CommonViewHolder viewHolder, int position) {
        final AgentLog_Bean.DataBean dataBean = datas.get(position);

        if(dataBean!=null){
            viewHolder.getView(R.id.title, TextView.class).setText(dataBean.getTitle());
            viewHolder.getView(R.id.tx_order_sn,TextView.class).setText("订单号:"+dataBean.getOrder());
            viewHolder.getView(R.id.tx_time,TextView.class).setText(dataBean.getCreate_time());
            viewHolder.getView(R.id.tx_price,TextView.class).setText("-"+dataBean.getPrice());
        }
    }

    @Override
    public int getLayoutResId(int type) {
        return R.layout.agent_log_litem;
    }
}
