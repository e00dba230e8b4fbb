/*
 * List adapter showing each friend's name and phone number. A tap on a row's call area hands that
 * pair to CallManager.DialBack. Data comes in through setData, and each row is bound in setView.
 */
package com.meltadex.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meltadex.R;
import com.meltadex.base.CommonViewHolder;
import com.meltadex.base.MyBaseAdapter;
import com.meltadex.entity.getFriend_Bean;
import com.meltadex.tools.CallManager;

import java.util.List;

public class Add_Sel_NumAdapter extends MyBaseAdapter<getFriend_Bean.DataBean>{

	
	
	public Add_Sel_NumAdapter(Context context) {
		mContext=context;
	}
	/**
	 * Only replaces the list reference; the caller has to refresh the list view for the new rows
	 * to appear.
	 */
	public void setData(List<getFriend_Bean.DataBean> list) {
		datas=list;
	}

	

	@Override
	public void setView(CommonViewHolder holder, int position) {
		getFriend_Bean.DataBean dataBean = datas.get(position);
		if(dataBean!=null){
			LinearLayout lin_call=holder.getView(R.id.lin_call, LinearLayout.class);
			final String phone=dataBean.getPhone();
			final String name=dataBean.getName();
			holder.getView(R.id.tx_num, TextView.class).setText(phone);
			holder.getView(R.id.tx_name, TextView.class).setText(name);
			lin_call.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The cast requires the adapter to have been built with an Activity context.
					CallManager call=new CallManager((Activity) mContext);
					
					call.DialBack(name, phone);
				}
			});
		}
	}

	@Override
	public int getLayoutResId(int type) {
		
		return R.layout.add_sel_item;
	}

}
