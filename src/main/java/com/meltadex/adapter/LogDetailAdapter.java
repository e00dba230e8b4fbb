/*
 * Lists exchange order records. Each row shows the order number, goods name and title, a price
 * line by exchange type, review status, time, an optional waybill number and the first goods
 * picture. Rows are recycled through a ViewHolder in the view tag, and each bind attaches fresh
 * pay and cancel listeners that capture that row's record. The listeners report through a static
 * CallBack shared by all instances, so the most recent setCallBack receives clicks from every
 * list.
 */
package com.meltadex.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.meltadex.R;
import com.meltadex.entity.RebateLogBean;

import java.util.ArrayList;
import java.util.List;

public class LogDetailAdapter extends BaseAdapter {

	private Context context;
	private List<RebateLogBean.DataBean> beanList = new ArrayList<RebateLogBean.DataBean>();
	/**
	 * Static, so it is shared by every adapter instance and outlives any single one. The click
	 * handlers read it when clicked, not when the row is bound.
	 */
	public static CallBack callBack;

	public LogDetailAdapter(Context context) {
		super();
		this.context = context;
	}

	public static void setCallBack(CallBack call) {
		callBack = call;
	}

	/**
	 * Appends to the current records.
	 */
	public void addData(List<RebateLogBean.DataBean> dataBeans) {
		this.beanList.addAll(dataBeans);
	}

	/**
	 * Replaces the records with the given list object rather than copying or appending. Later
	 * changes to that list show after a refresh.
	 */
	public void getData(List<RebateLogBean.DataBean> dataBeans) {
		this.beanList = dataBeans;
	}

	@Override
	public int getCount() {

		return beanList.size();
	}

	@Override
	public Object getItem(int position) {

		return beanList.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.fanli_log_item, null);
			holder.sj_name = (TextView) convertView.findViewById(R.id.sj_name);
			holder.goods_name = (TextView) convertView
					.findViewById(R.id.goods_name);
			holder.goods_title = (TextView) convertView.findViewById(R.id.goods_title);
			holder.money = (TextView) convertView.findViewById(R.id.money);
			holder.quanfan_num = (TextView) convertView.findViewById(R.id.quanfan_num);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.img_icon = (ImageView) convertView.findViewById(R.id.img_icon);
			holder.type_money = (TextView) convertView.findViewById(R.id.type_money);
			holder.order_sn = (TextView) convertView.findViewById(R.id.order_sn);
			holder.tx_zhifu_pay = (TextView) convertView.findViewById(R.id.tx_zhifu_pay);
			holder.tx_cancle = (TextView) convertView.findViewById(R.id.tx_cancle);
			holder.zhifu = (RelativeLayout) convertView.findViewById(R.id.zhifu);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final RebateLogBean.DataBean bean = beanList.get(position);

		if (bean != null) {

			holder.sj_name.setText("订单号："+bean.getOrder_sn());
			holder.goods_name.setText(bean.getGoods_name());
			holder.goods_title.setText(bean.getGoods_title());

			
			// Type "1" prices in coupons, "2" in coupons plus cash, and any other value in cash.
			// For example, type "2" with 10 and 5 shows "¥10优惠券+5现金兑换".
			String type = bean.getType();
			if (type.equals("1")) {
				holder.type_money.setText("优惠券兑换:");
				holder.money.setText("¥"+ bean.getType_price());
			}else if(type.equals("2")){
				holder.type_money.setText("");
				holder.money.setText("¥"+ bean.getType_price()+"优惠券"+"+"+bean.getType_cash()+"现金兑换");
			} else {
				holder.type_money.setText("现金兑换:");
				holder.money.setText("¥"+ bean.getType_cash());
			}

			// Only status "4" shows the zhifu area; codes 1 to 3 and 5 hide it. An unrecognised
			// code gives an empty status text.
			String status = bean.getStatus();
			String status_str = "";
			if (status.equals("1")) {
				status_str = "审核通过";
				holder.zhifu.setVisibility(View.GONE);
			} else if (status.equals("2")) {
				status_str = "审核驳回";
				holder.zhifu.setVisibility(View.GONE);
			} else if (status.equals("3")) {
				status_str = "待审核";
				holder.zhifu.setVisibility(View.GONE);
			} else if (status.equals("4")) {
				status_str = "未付款";
				holder.zhifu.setVisibility(View.VISIBLE);
			} else if (status.equals("5")) {
				status_str = "已取消";
				holder.zhifu.setVisibility(View.GONE);
			}

			holder.quanfan_num.setText("审核状态: " + status_str);
			holder.time.setText(bean.getCreate_time());
			String order = bean.getTracking_number();
			// The waybill line appears only when a tracking number exists. Both branches set
			// visibility because rows are recycled.
			if (!TextUtils.isEmpty(order)) {
				holder.order_sn.setVisibility(View.VISIBLE);
				holder.order_sn.setText("运单号："+order+" (查看物流信息)");
			}else{
				holder.order_sn.setVisibility(View.GONE);
			}
			
			
			List<String> picList = bean.getGoods_pic();
			
			// Only the first picture is used. Nothing loads when the list is null or empty, or
			// when its first entry is empty.
			if (picList != null && picList.size() > 0) {
				String picurl = picList.get(0);
				if (!TextUtils.isEmpty(picurl)) {
					Picasso.with(context).load(picurl).fit().config(Bitmap.Config.RGB_565).into(holder.img_icon);	
				}		
			}
					
			
			// A new listener is set on each bind and replaces the one from the row's previous
			// record. A click therefore acts on the record currently shown, captured as the final
			// bean.
			holder.tx_zhifu_pay.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String order = bean.getOrder_sn();
					// pay receives the order number, cash amount, goods name and goods id. With an
					// empty order number, a toast is shown instead of calling back.
					if (!TextUtils.isEmpty(order)) {
						if (callBack != null) {
							callBack.pay(order, bean.getType_cash(), bean.getGoods_name(), bean.getGoods_id());
						}
						
					}else{
						Toast.makeText(context, "获取支付订单异常", Toast.LENGTH_SHORT).show();
					}
				}
			});

			holder.tx_cancle.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
					// cancle receives the record id, not the order number. With no callback set,
					// the click does nothing.
					if (callBack != null) {
						callBack.cancle(bean.getId());
					}
					
				}
			});

		}

		return convertView;
	}

	public class ViewHolder {
		public TextView sj_name, goods_name, goods_title, type_money, money, quanfan_num, time, order_sn, tx_zhifu_pay, tx_cancle;
		public ImageView img_icon;
		public RelativeLayout zhifu;

	}

	public interface CallBack {
		void pay(String order,String money,String name,String goods_id);
		
		void cancle(String id);
	}

}
