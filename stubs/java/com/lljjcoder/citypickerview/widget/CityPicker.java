// Stand-in for the citypickerview library (com.lljjcoder.citypickerview), which no registry serves: a dialog
// with province, city and district wheels over a short list of places.
package com.lljjcoder.citypickerview.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Offers only the places in PLACES, a few cities; the real picker lists every province, city and
 * district of China. A preset province, city or district missing here falls back to the first
 * entry of its wheel (see fill).
 */
public class CityPicker {
	/** Province, city, then its districts. */
	private static final String[][] PLACES = {
			{ "北京市", "北京市", "东城区", "西城区", "朝阳区", "海淀区", "丰台区" },
			{ "上海市", "上海市", "黄浦区", "徐汇区", "静安区", "浦东新区" },
			{ "广东省", "广州市", "越秀区", "海珠区", "天河区", "白云区" },
			{ "广东省", "深圳市", "福田区", "罗湖区", "南山区", "宝安区" },
			{ "浙江省", "杭州市", "上城区", "西湖区", "滨江区" },
			{ "浙江省", "宁波市", "海曙区", "江北区", "鄞州区" } };

	public interface OnCityItemClickListener {
		void onSelected(String... citySelected);

		void onCancel();
	}

	public static class Builder {
		private final Context context;
		private int textSize = 18;
		private int textColor = Color.BLACK;
		private String title = "";
		private String titleBackgroundColor = "#FFFFFF";
		private String confirmTextColor = "#000000";
		private String cancelTextColor = "#000000";
		private String province;
		private String city;
		private String district;
		private boolean provinceCyclic = true;
		private boolean cityCyclic = true;
		private boolean districtCyclic = true;
		private int visibleItems = 5;
		private int itemPadding = 5;
		private boolean onlyProvinceAndCity;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder textSize(int size) { textSize = size; return this; }
		public Builder textColor(int color) { textColor = color; return this; }
		public Builder title(String title) { this.title = title; return this; }
		public Builder titleBackgroundColor(String color) { titleBackgroundColor = color; return this; }
		public Builder confirTextColor(String color) { confirmTextColor = color; return this; }
		public Builder cancelTextColor(String color) { cancelTextColor = color; return this; }
		public Builder province(String province) { this.province = province; return this; }
		public Builder city(String city) { this.city = city; return this; }
		public Builder district(String district) { this.district = district; return this; }
		public Builder provinceCyclic(boolean cyclic) { provinceCyclic = cyclic; return this; }
		public Builder cityCyclic(boolean cyclic) { cityCyclic = cyclic; return this; }
		public Builder districtCyclic(boolean cyclic) { districtCyclic = cyclic; return this; }
		public Builder visibleItemsCount(int count) { visibleItems = count; return this; }
		public Builder itemPadding(int padding) { itemPadding = padding; return this; }
		public Builder onlyShowProvinceAndCity(boolean only) { onlyProvinceAndCity = only; return this; }

		public CityPicker build() {
			return new CityPicker(this);
		}
	}

	private final Builder b;
	private final Dialog dialog;
	private final NumberPicker provinceWheel;
	private final NumberPicker cityWheel;
	private final NumberPicker districtWheel;
	private OnCityItemClickListener listener;

	private CityPicker(Builder builder) {
		b = builder;
		Context ctx = b.context;
		LinearLayout bar = new LinearLayout(ctx);
		bar.setBackgroundColor(Color.parseColor(b.titleBackgroundColor));
		TextView cancel = label(ctx, "取消", Color.parseColor(b.cancelTextColor));
		TextView title = label(ctx, b.title, b.textColor);
		TextView confirm = label(ctx, "确定", Color.parseColor(b.confirmTextColor));
		bar.addView(cancel);
		bar.addView(title, new LinearLayout.LayoutParams(0, -2, 1));
		bar.addView(confirm);

		LinearLayout wheels = new LinearLayout(ctx);
		provinceWheel = wheel(wheels, b.provinceCyclic);
		cityWheel = wheel(wheels, b.cityCyclic);
		districtWheel = wheel(wheels, b.districtCyclic);
		districtWheel.setVisibility(b.onlyProvinceAndCity ? View.GONE : View.VISIBLE);

		LinearLayout root = new LinearLayout(ctx);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		root.addView(bar);
		root.addView(wheels);
		dialog = new Dialog(ctx);
		dialog.setContentView(root);

		List<String> provinces = provinces();
		fill(provinceWheel, provinces, b.province);
		fillCities();
		provinceWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				fillCities();
			}
		});
		cityWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				fillDistricts();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				if (listener != null) {
					listener.onCancel();
				}
			}
		});
		confirm.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				if (listener != null) {
					String p = value(provinceWheel), c = value(cityWheel);
					if (b.onlyProvinceAndCity) {
						listener.onSelected(p, c);
					} else {
						// Passes only province, city and district. The real picker also passes a
						// postcode as a fourth element, so code reading citySelected[3] gets an
						// index error here.
						listener.onSelected(p, c, value(districtWheel));
					}
				}
			}
		});
	}

	public void show() {
		dialog.show();
	}

	public void setOnCityItemClickListener(OnCityItemClickListener listener) {
		this.listener = listener;
	}

	private void fillCities() {
		List<String> cities = new ArrayList<String>();
		for (String[] row : PLACES) {
			if (row[0].equals(value(provinceWheel))) {
				cities.add(row[1]);
			}
		}
		fill(cityWheel, cities, b.city);
		fillDistricts();
	}

	private void fillDistricts() {
		for (String[] row : PLACES) {
			if (row[0].equals(value(provinceWheel)) && row[1].equals(value(cityWheel))) {
				fill(districtWheel, Arrays.asList(row).subList(2, row.length), b.district);
			}
		}
	}

	private static List<String> provinces() {
		List<String> list = new ArrayList<String>();
		for (String[] row : PLACES) {
			if (!list.contains(row[0])) {
				list.add(row[0]);
			}
		}
		return list;
	}

	/** Shows the items on the wheel, on the wanted one if it is there. */
	private static void fill(NumberPicker wheel, List<String> items, String wanted) {
		wheel.setDisplayedValues(null);
		wheel.setMinValue(0);
		wheel.setMaxValue(items.size() - 1);
		wheel.setDisplayedValues(items.toArray(new String[0]));
		wheel.setValue(Math.max(0, items.indexOf(wanted)));
	}

	private static String value(NumberPicker wheel) {
		return wheel.getDisplayedValues()[wheel.getValue()];
	}

	private TextView label(Context ctx, String text, int color) {
		TextView tv = new TextView(ctx);
		tv.setText(text);
		tv.setTextColor(color);
		tv.setTextSize(b.textSize);
		tv.setGravity(Gravity.CENTER);
		tv.setPadding(b.itemPadding * 2, b.itemPadding, b.itemPadding * 2, b.itemPadding);
		return tv;
	}

	private NumberPicker wheel(LinearLayout parent, boolean cyclic) {
		NumberPicker wheel = new NumberPicker(b.context);
		wheel.setWrapSelectorWheel(cyclic);
		// visibleItemsCount only sets a minimum height here; a NumberPicker still shows three
		// rows, while the real wheels show the given count.
		wheel.setMinimumHeight(b.visibleItems * (b.textSize + b.itemPadding) * 2);
		parent.addView(wheel, new LinearLayout.LayoutParams(0, -2, 1));
		return wheel;
	}
}
