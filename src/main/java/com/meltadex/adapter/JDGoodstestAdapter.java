/*
 * Binds the same goods records and row layout as the JD goods list, but without the platform badge
 * and its label. Records are appended by addList and dropped by clear. getView recycles rows
 * through a ViewHolder held in each view's tag. Each bind loads the picture with Picasso, sets the
 * name and price, and shows or hides a truncated discount label.
 */
package com.meltadex.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.meltadex.R;
import com.meltadex.entity.JinDMeuaGoodsBean;

import java.util.ArrayList;
import java.util.List;

public class JDGoodstestAdapter extends BaseAdapter {

	private Context context;
	private List<JinDMeuaGoodsBean.GoodsDataBean> jdBean = new ArrayList<JinDMeuaGoodsBean.GoodsDataBean>();

	public JDGoodstestAdapter(Context context) {
		super();
		this.context = context;
	}

	/**
	 * Appends to the existing records. Calling clear first replaces them instead.
	 */
	public void addList(List<JinDMeuaGoodsBean.GoodsDataBean> list) {
		this.jdBean.addAll(list);
	}

	public void clear() {
		this.jdBean.clear();
	}

	@Override
	public int getCount() {

		return jdBean.size();
	}

	@Override
	public Object getItem(int position) {

		return jdBean.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}
	
	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// Without a recycled row, the layout is inflated and its views are cached in a holder
		// stored as the tag. Recycled rows skip the lookups.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.jd_goods_item, null);
			holder.img_icon = (ImageView) convertView.findViewById(R.id.img_icon);
			holder.tx_title = (TextView) convertView.findViewById(R.id.tx_title);
			holder.all_money = (TextView) convertView.findViewById(R.id.all_money);
			holder.tx_quan_money = (TextView) convertView.findViewById(R.id.tx_quan_money);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		
		JinDMeuaGoodsBean.GoodsDataBean bean = jdBean.get(position);
		if (bean != null) {
			
			// Picasso scales the picture so its shorter side is 300, then crops the longer side to
			// a 300 by 300 square, decoding in RGB_565.
			Picasso.with(context).load(bean.getPicUrl()).config(Bitmap.Config.RGB_565).resize(300, 300).centerCrop().
			into(holder.img_icon);
			
			holder.tx_title.setText(bean.getSkuName());
			
			// The yuan sign is joined to the raw price, e.g. "8.5" shows as "¥8.5".
			holder.all_money.setText("¥"+ bean.getWlPrice());
			
			// The discount is truncated, not rounded: "8.00" shows as "8", "8.90" also as "8". Without
			// a discount the label is hidden; both cases set it, as rows are recycled.
			String num = bean.getDiscount();
			if (num != null && num.contains(".")) {
				num = num.substring(0, num.indexOf("."));
			}
			holder.tx_quan_money.setVisibility(num == null ? View.GONE : View.VISIBLE);
			holder.tx_quan_money.setText("可抵扣 ¥"+num);
		}
		

		return convertView;
	}

	public class ViewHolder {
		public ImageView img_icon;
		public TextView tx_title, all_money, tx_quan_money;
	}

}
