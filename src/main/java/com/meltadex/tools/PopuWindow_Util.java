/*
 * Builds three kinds of full-width dropdown choosers, each a PopupWindow anchored below a given
 * view and filled with grids of options: grouped types, three fixed order strings, or brands.
 * Every method reads the current text of tx_view as the selection handed to its adapter. A tap
 * writes the chosen name back into tx_view, dismisses the window and then notifies the single
 * static callBack. Each kind keeps its own static PopupWindow, which also acts as a guard so that
 * a call made while that kind is showing does nothing.
 */
package com.meltadex.tools;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.meltadex.R;
import com.meltadex.adapter.Oil_Order_Adapter;
import com.meltadex.adapter.Oil_Type_Adapter;
import com.meltadex.adapter.Oil_brand_Adapter;
import com.meltadex.custom.MyGridview;
import com.meltadex.entity.OilType_Bean;

import java.util.ArrayList;
import java.util.List;

public class PopuWindow_Util {
	/**
	 * One field per chooser kind; each call that gets past the guard replaces it with a fresh
	 * window, and click listeners read whichever instance the field holds when they run.
	 */
	private static PopupWindow popupWindow_oil_type;
	private static PopupWindow popupWindow_locat;
	private static PopupWindow popupWindow_brand;

	/**
	 * Shows up to three titled groups of type options; popu_hight is the popup height in pixels.
	 * typeBeanList must hold at least one group, since get(0) throws IndexOutOfBoundsException on
	 * an empty list, and groups past the third are ignored, so a list of five shows only the first
	 * three.
	 */
	public static void showPopuWindow_Tab(final Context context, View view, final TextView tx_view, List<OilType_Bean.DataBean.TypeBean> typeBeanList, int popu_hight) {
		// Skips the whole build while this popup is on screen, so a second tap on the anchor does
		// not stack another window.
		if (popupWindow_oil_type == null || !popupWindow_oil_type.isShowing()) {
			//子view
			LinearLayout view_sub = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.oil_type_lay, null);
			MyGridview gridview_1 = (MyGridview) view_sub.findViewById(R.id.gridview_1);
			LinearLayout lin_2=(LinearLayout) view_sub.findViewById(R.id.lin_2);
			MyGridview gridview_2 = (MyGridview) view_sub.findViewById(R.id.gridview_2);
			LinearLayout lin_3=(LinearLayout) view_sub.findViewById(R.id.lin_3);
			MyGridview gridview_3 = (MyGridview) view_sub.findViewById(R.id.gridview_3);
			TextView tx_1 = (TextView) view_sub.findViewById(R.id.tx_1);
			TextView tx_2 = (TextView) view_sub.findViewById(R.id.tx_2);
			TextView tx_3 = (TextView) view_sub.findViewById(R.id.tx_3);
			// The current label is taken as the selected value and given to every group's adapter.
			String sel_code = tx_view.getText().toString();
			OilType_Bean.DataBean.TypeBean typeBean_1 = typeBeanList.get(0);
			tx_1.setText(typeBean_1.getName());
			final List<OilType_Bean.DataBean.TypeBean.ListBean> listBeans = typeBean_1.getList();
			// A null or empty option list leaves this grid with no adapter or listener, while the
			// group title above it still shows.
			if (listBeans != null && listBeans.size() > 0) {
				Oil_Type_Adapter oil_type_adapter = new Oil_Type_Adapter(context, listBeans, sel_code);
				gridview_1.setAdapter(oil_type_adapter);
				gridview_1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						OilType_Bean.DataBean.TypeBean.ListBean listBean = listBeans.get(position);
						view.setSelected(true);
						tx_view.setText(listBean.getName());
						// The field is read at click time, after it was assigned below, so it
						// refers to the window holding this grid; tx_view is updated before the
						// callback, so a listener reading it sees the new choice.
						popupWindow_oil_type.dismiss();
						if (callBack != null) {
							callBack.oilSel();
						}
					}
				});
			}
			// The second and third groups are made visible only when present; with a single group,
			// lin_2 and lin_3 keep the visibility set in the layout.
			if(typeBeanList.size()>=2) {
				lin_2.setVisibility(View.VISIBLE);
				OilType_Bean.DataBean.TypeBean typeBean_2 = typeBeanList.get(1);
				tx_2.setText(typeBean_2.getName());
				final List<OilType_Bean.DataBean.TypeBean.ListBean> listBeans_2 = typeBean_2.getList();
				if (listBeans_2 != null && listBeans_2.size() > 0) {
					Oil_Type_Adapter oil_type_adapter = new Oil_Type_Adapter(context, listBeans_2, sel_code);
					gridview_2.setAdapter(oil_type_adapter);
					gridview_2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							OilType_Bean.DataBean.TypeBean.ListBean listBean = listBeans_2.get(position);
							view.setSelected(true);
							tx_view.setText(listBean.getName());
							popupWindow_oil_type.dismiss();
							if (callBack != null) {
								callBack.oilSel();
							}
						}
					});

				}

			}
			if(typeBeanList.size()>=3) {
				lin_3.setVisibility(View.VISIBLE);
				OilType_Bean.DataBean.TypeBean typeBean_3 = typeBeanList.get(2);
				tx_3.setText(typeBean_3.getName());
				final List<OilType_Bean.DataBean.TypeBean.ListBean> listBeans_3 = typeBean_3.getList();
				if (listBeans_3 != null && listBeans_3.size() > 0) {
					Oil_Type_Adapter oil_type_adapter = new Oil_Type_Adapter(context, listBeans_3, sel_code);
					gridview_3.setAdapter(oil_type_adapter);
					gridview_3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							OilType_Bean.DataBean.TypeBean.ListBean listBean = listBeans_3.get(position);
							view.setSelected(true);
							tx_view.setText(listBean.getName());
							popupWindow_oil_type.dismiss();
							if (callBack != null) {
								callBack.oilSel();
							}
						}
					});
				}
			}

			//创建对象 PopupWindow：pop的宽、高
			popupWindow_oil_type = new PopupWindow(view_sub, ViewGroup.LayoutParams.MATCH_PARENT, popu_hight);
			//设置pop可获得焦点
			popupWindow_oil_type.setFocusable(true);
			// Pairs a non-null background with focusable; on older platform versions a PopupWindow
			// needs a background to close on an outside touch or the back key.
			popupWindow_oil_type.setBackgroundDrawable(new BitmapDrawable());
			// Places the window's top-left at the anchor's bottom-left, spanning the full width.
			popupWindow_oil_type.showAsDropDown(view);
		}
	}
	/**
	 * Offers three fixed order choices read from string resources; a pick copies that string into
	 * tx_view and calls oilSel() with no argument.
	 */
	public static void showPopuWindow_Locat(final Context context, View view, final TextView tx_view, int popu_hight) {
		if (popupWindow_locat == null || !popupWindow_locat.isShowing()) {
			//子view
			LinearLayout view_sub = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.oil_locat_lay, null);
			MyGridview gridview_1 = (MyGridview) view_sub.findViewById(R.id.gridview_1);
			String sel_code=tx_view.getText().toString();
			final List<String> strList=new ArrayList<String>();
			strList.add(context.getString(R.string.oil_order_1));
			strList.add(context.getString(R.string.oil_order_2));
			strList.add(context.getString(R.string.oil_order_3));
			final Oil_Order_Adapter oil_order_adapter=new Oil_Order_Adapter(context,strList,sel_code);
			gridview_1.setAdapter(oil_order_adapter);
			gridview_1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					view.setSelected(true);
					tx_view.setText(strList.get(position));
					popupWindow_locat.dismiss();
					if (callBack != null) {
						callBack.oilSel();
					}
				}
			});
			//创建对象 PopupWindow：pop的宽、高
			popupWindow_locat = new PopupWindow(view_sub, ViewGroup.LayoutParams.MATCH_PARENT, popu_hight);
			//设置pop可获得焦点
			popupWindow_locat.setFocusable(true);
			popupWindow_locat.setBackgroundDrawable(new BitmapDrawable());
			popupWindow_locat.showAsDropDown(view);
		}
	}

	/**
	 * Lists brands in the same single-grid layout as the order chooser, passing the tapped brand's
	 * id on through oilSel(int).
	 */
	public static void showPopuWindow_Brand(final Context context, View view, final TextView tx_view, final List<OilType_Bean.DataBean.BrandBean> brandBeans, int popu_hight) {
		if (popupWindow_brand == null || !popupWindow_brand.isShowing()) {
			//子view
			LinearLayout view_sub = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.oil_locat_lay, null);
			MyGridview gridview_1 = (MyGridview) view_sub.findViewById(R.id.gridview_1);
			String sel_code = tx_view.getText().toString();
			Oil_brand_Adapter oil_brand_adapter = new Oil_brand_Adapter(context, brandBeans, sel_code);
			gridview_1.setAdapter(oil_brand_adapter);
			gridview_1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					view.setSelected(true);
					OilType_Bean.DataBean.BrandBean brandBean = brandBeans.get(position);
					// A null entry at the tapped position is ignored after the cell is marked
					// selected: tx_view keeps its text, the popup stays open and no callback
					// fires.
					if (brandBean != null) {
						int brand_id = brandBean.getId();
						String name=brandBean.getName();
						tx_view.setText(name);
						popupWindow_brand.dismiss();
						if (callBack != null) {
							callBack.oilSel(brand_id);
						}
					}

				}
			});

			//创建对象 PopupWindow：pop的宽、高
			popupWindow_brand = new PopupWindow(view_sub, ViewGroup.LayoutParams.MATCH_PARENT, popu_hight);
			//设置pop可获得焦点
			popupWindow_brand.setFocusable(true);
			popupWindow_brand.setBackgroundDrawable(new BitmapDrawable());
			popupWindow_brand.showAsDropDown(view);
		}
	}

	/**
	 * One listener shared by all three choosers; while it is null, taps only update tx_view and
	 * close the popup.
	 */
	public static Oil_Sel_callBack callBack;

	/**
	 * Replaces any earlier listener; passing null turns notifications off.
	 */
	public static void setCallBack(Oil_Sel_callBack callback) {
		PopuWindow_Util.callBack = callback;
	}
	/**
	 * oilSel() follows a type or order pick and oilSel(int) a brand pick, so an implementation
	 * must supply both.
	 */
	public interface Oil_Sel_callBack{
		void oilSel();
		void oilSel(int brand_id);
	}
}
