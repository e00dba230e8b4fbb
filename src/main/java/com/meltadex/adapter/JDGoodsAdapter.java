/*
 * Shows goods records as list rows with a picture, name, price, optional discount label and a
 * platform badge. Records accumulate through addList until clear empties them. getView reuses
 * recycled rows through a ViewHolder kept in the view tag. The badge and price label come from the
 * shared UserConfig instance's isJD flag, read at each bind, so changing that flag affects every
 * row drawn afterwards.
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
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.meltadex.R;
import com.meltadex.entity.JinDMeuaGoodsBean;
import com.meltadex.entity.UserConfig;

import java.util.ArrayList;
import java.util.List;

public class JDGoodsAdapter extends BaseAdapter {

	private Context context;
	private List<JinDMeuaGoodsBean.GoodsDataBean> jdBean = new ArrayList<JinDMeuaGoodsBean.GoodsDataBean>();
	/**
	 * The shared settings object. Its isJD value is read on each bind rather than copied when the
	 * adapter is built.
	 */
	private final UserConfig userConfig = UserConfig.instance();

	public JDGoodsAdapter(Context context) {
		super();
		this.context = context;
	}

	/**
	 * Appends to the existing records. To replace the contents, call clear first.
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
		// A null convertView means no recycled row is available. The views are looked up once and
		// stored in the tag, and later binds fetch them through getTag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.jd_goods_item, null);
			holder.img_icon = (ImageView) convertView.findViewById(R.id.img_icon);
			holder.img_jd_pdd = (ImageView) convertView.findViewById(R.id.img_jd_pdd);
			holder.tx_title = (TextView) convertView.findViewById(R.id.tx_title);
			holder.tx_jd_pdd = (TextView) convertView.findViewById(R.id.tx_jd_pdd);
			holder.all_money = (TextView) convertView.findViewById(R.id.all_money);
			holder.tx_quan_money = (TextView) convertView.findViewById(R.id.tx_quan_money);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		JinDMeuaGoodsBean.GoodsDataBean bean = jdBean.get(position);
		if (bean != null) {

			String icon_url = bean.getPicUrl();

			if (!TextUtils.isEmpty(icon_url)) {
				// Picasso decodes in RGB_565, then scales and crops to a 300 by 300 square. For
				// example, a 600x400 picture is scaled to 450x300 and its sides are trimmed.
				Picasso.with(context).load(icon_url).config(Bitmap.Config.RGB_565).resize(300, 300).centerCrop().into(holder.img_icon);
			}

			holder.tx_title.setText(bean.getSkuName());

			// Price text is the yuan sign joined to the raw value, e.g. "59.9" shows as "¥59.9".
			holder.all_money.setText("¥" + bean.getWlPrice());

			// The discount is cut at the first dot and not rounded: "12.50" shows as "12", "12.99"
			// also as "12". Without a discount the label is hidden; both cases set it, as rows are recycled.
			String num = bean.getDiscount();
			if (num != null && num.contains(".")) {
				num = num.substring(0, num.indexOf("."));
			}
			holder.tx_quan_money.setVisibility(num == null ? View.GONE : View.VISIBLE);
			holder.tx_quan_money.setText("可抵扣 ¥" + num);

			// isJD selects the badge image and the price label. Both branches set both views,
			// because recycled rows keep their earlier values.
			if (userConfig.isJD) {
				holder.img_jd_pdd.setImageResource(R.drawable.pptj_icon3);
				holder.tx_jd_pdd.setText("京东价 ");
			} else {
				holder.img_jd_pdd.setImageResource(R.drawable.pddlogo);
				holder.tx_jd_pdd.setText("拼多多价 ");
			}
		}

		return convertView;
	}

	public class ViewHolder {
		public ImageView img_icon, img_jd_pdd;
		public TextView tx_title, tx_jd_pdd, all_money, tx_quan_money;
	}

}
