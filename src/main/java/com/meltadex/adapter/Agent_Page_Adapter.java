/*
 * Shows agent page options as rows, each with a title and a "go" view, and hands the tapped row's
 * bean to the DL_Recharge listener set through setDl_recharge. The list passed to the constructor
 * is kept by reference in the inherited datas field.
 */
package com.meltadex.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.meltadex.R;
import com.meltadex.base.CommonViewHolder;
import com.meltadex.base.MyBaseAdapter;
import com.meltadex.entity.Agent_Page_Bean;

import java.util.List;

public class Agent_Page_Adapter extends MyBaseAdapter<Agent_Page_Bean.DataBean> {
    public Agent_Page_Adapter(Context context, List<Agent_Page_Bean.DataBean> beans) {
        mContext = context;
        datas = beans;
    }

    @Override
    public void setView(CommonViewHolder viewHolder, int position) {
        final Agent_Page_Bean.DataBean dataBean = datas.get(position);

        if(dataBean!=null){
            viewHolder.getView(R.id.page_num, TextView.class).setText(dataBean.getTitle());
            TextView pag_go = (TextView) viewHolder.getView(R.id.page_go);
            // A new listener is attached on every bind, so a reused row always reports the bean
            // for its current position; if no DL_Recharge has been set, taps do nothing.
            pag_go.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(dl_recharge!=null){
                        dl_recharge.dl_recharge(dataBean);
                    }
                }
            });
        }
    }

    @Override
    public int getLayoutResId(int type) {
        return R.layout.agent_page_iten;
    }

    public interface DL_Recharge{
        void dl_recharge(Agent_Page_Bean.DataBean dataBean);
    }

    private DL_Recharge dl_recharge;
    public void setDl_recharge(DL_Recharge dl_recharge) {
        this.dl_recharge = dl_recharge;
    }
}
