/*
 * Shows one of three choice panels dropped from an anchor view, full width and of the caller's
 * height: fuel grades in up to three titled groups, three sort orders, or brands. A tap writes the
 * chosen name into the given TextView, closes the panel and reports through the static callback,
 * the brand panel also passing the brand id. Window and callback are static fields, so one panel
 * is open at a time and the screen that set the callback last gets every choice.
 */
package com.meltadex.tools;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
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

/**
 * 按地点搜索页的油号、排序、品牌下拉框; 与 PopuWindow_Util 相同, 但有自己的窗口和回调,
 * 两个搜索页同时存在时互不抢回调
 */
public class PopuWindow_oil_Util {
	/**
	 * The panel now or last shown; show() replaces it and picked() dismisses it.
	 */
	private static PopupWindow popupWindow;
	/**
	 * Public and static, so any screen that sets it replaces the listener for all panels.
	 */
	public static Oil_Sel_callBack callBack;

	public static void setCallBack(Oil_Sel_callBack callback) {
		PopuWindow_oil_Util.callBack = callback;
	}

	/** 油号: 最多三组, 每组标题加一格油号; 选中后写入 tx_view 并回调 oilSel() */
	public static void showPopuWindow_Tab(Context context, View view, final TextView tx_view, List<OilType_Bean.DataBean.TypeBean> typeBeanList, int popu_hight) {
		// While a panel is open a new request does nothing, so two panels never stack.
		if (popupWindow != null && popupWindow.isShowing()) {
			return;
		}
		LinearLayout view_sub = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.oil_type_lay, null);
		int[] grids = {R.id.gridview_1, R.id.gridview_2, R.id.gridview_3};
		int[] titles = {R.id.tx_1, R.id.tx_2, R.id.tx_3};
		// The 0 entry means the first group's container is not switched; the second and third are
		// made visible only when the list has that many groups.
		int[] lins = {0, R.id.lin_2, R.id.lin_3};
		// Groups after the third are ignored; an empty list shows the layout with no grids filled.
		for (int i = 0; i < 3 && i < typeBeanList.size(); i++) {
			if (lins[i] != 0) {
				view_sub.findViewById(lins[i]).setVisibility(View.VISIBLE);
			}
			OilType_Bean.DataBean.TypeBean typeBean = typeBeanList.get(i);
			((TextView) view_sub.findViewById(titles[i])).setText(typeBean.getName());
			final List<OilType_Bean.DataBean.TypeBean.ListBean> listBeans = typeBean.getList();
			// A group with no grades keeps its title but gets no adapter and no click handling.
			if (listBeans != null && listBeans.size() > 0) {
				MyGridview gridview = (MyGridview) view_sub.findViewById(grids[i]);
				gridview.setAdapter(new Oil_Type_Adapter(context, listBeans, tx_view.getText().toString()));
				gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
						// A null brand id makes picked() call the no-argument oilSel().
						picked(tx_view, listBeans.get(position).getName(), null);
					}
				});
			}
		}
		show(view_sub, view, popu_hight);
	}

	/** 排序: oil_order_1..3; 选中后回调 oilSel() */
	public static void showPopuWindow_Locat(Context context, View view, final TextView tx_view, int popu_hight) {
		if (popupWindow != null && popupWindow.isShowing()) {
			return;
		}
		// The labels are added in fixed order, so the clicked position is also the index into
		// strList.
		final List<String> strList = new ArrayList<String>();
		strList.add(context.getString(R.string.oil_order_1));
		strList.add(context.getString(R.string.oil_order_2));
		strList.add(context.getString(R.string.oil_order_3));
		LinearLayout view_sub = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.oil_locat_lay, null);
		MyGridview gridview_1 = (MyGridview) view_sub.findViewById(R.id.gridview_1);
		gridview_1.setAdapter(new Oil_Order_Adapter(context, strList, tx_view.getText().toString()));
		gridview_1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				picked(tx_view, strList.get(position), null);
			}
		});
		show(view_sub, view, popu_hight);
	}

	/** 品牌: 选中后回调 oilSel(品牌 id) */
	public static void showPopuWindow_Brand(Context context, View view, final TextView tx_view, final List<OilType_Bean.DataBean.BrandBean> brandBeans, int popu_hight) {
		if (popupWindow != null && popupWindow.isShowing()) {
			return;
		}
		LinearLayout view_sub = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.oil_locat_lay, null);
		MyGridview gridview_1 = (MyGridview) view_sub.findViewById(R.id.gridview_1);
		gridview_1.setAdapter(new Oil_brand_Adapter(context, brandBeans, tx_view.getText().toString()));
		gridview_1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				OilType_Bean.DataBean.BrandBean brandBean = brandBeans.get(position);
				// Passing the brand's id makes picked() call the oilSel(int) form.
				picked(tx_view, brandBean.getName(), brandBean.getId());
			}
		});
		show(view_sub, view, popu_hight);
	}

	private static void picked(TextView tx_view, String name, Integer brand_id) {
		// The text is set before the callback runs, so the callback can read the new choice from
		// tx_view.
		tx_view.setText(name);
		popupWindow.dismiss();
		if (callBack != null) {
			// Null marks a grade or sort choice; any id selects the form that carries it.
			if (brand_id == null) {
				callBack.oilSel();
			} else {
				callBack.oilSel(brand_id);
			}
		}
	}

	private static void show(View content, View anchor, int popu_hight) {
		popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, popu_hight);
		// Focusable with a background, the window closes on a touch outside it or the back key;
		// ColorDrawable(0) is fully transparent.
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		// The panel hangs from the anchor's bottom-left corner.
		popupWindow.showAsDropDown(anchor);
	}

	/**
	 * Grade and sort choices arrive through oilSel(), brand choices through oilSel(int).
	 */
	public interface Oil_Sel_callBack {
		void oilSel();

		void oilSel(int brand_id);
	}
}
