/*
 * Shows a timed flash-sale screen with one tab per sale slot of the current day. onCreate records
 * the current day and hour, then getData fetches the goods. The reply handler keeps the keys of
 * "data" that begin with today's two-digit day and builds a tab label for each. It also collects
 * the goods of the slot that covers the current hour into beanList and records that slot's
 * position in index. initFragment then binds a pager of DDQ_Fragment pages to the tab strip and
 * opens the page at index; only that page's fragment receives beanList. strList, timeList,
 * beanList and index are all filled inside the reply before the adapter reads them.
 */
package com.meltadex.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.meltadex.R;
import com.meltadex.custom.PagerSlidingTabStrip;
import com.meltadex.entity.DDQiangBean;
import com.meltadex.fragment.DDQ_Fragment;
import com.meltadex.net.AppActionImpl;
import com.meltadex.tools.SystemBarTintManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 点点抢Activity
 * 
 */
public class DDQ_Goods_Activity extends FragmentActivity implements View.OnClickListener {
	private DDQ_Goods_Activity instance;
	private ImageView img_back;
	private ViewPager ddq_viewPage;// 翻页切换
	private DisplayMetrics dm;
	private PagerSlidingTabStrip get_record_tab;
	/**
	 * Keys kept from the reply, in the iterator's order; each page's position is its key's
	 * position here.
	 */
	private List<String> strList = new ArrayList<String>();
	/**
	 * Tab labels, appended in the same branch as strList, so position n of both lists describes
	 * the same slot.
	 */
	private List<String> timeList = new ArrayList<String>();
	private List<DDQiangBean> beanList = new ArrayList<DDQiangBean>();//转换的抢购商品集合
	/**
	 * Stays 0 when no slot covers the current hour, so the first page opens and receives the then
	 * empty beanList.
	 */
	private int index;// 当前时间的索引 用于显示当前时间抢购数据
	private AppActionImpl app;
	private Gson gson;
	private Calendar calendar;
	private int day, hour;
	private String time, date;// 时间

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initSystemBar();
		instance = this;
		app = new AppActionImpl(instance);
		gson = new Gson();
		calendar = Calendar.getInstance();
		setContentView(R.layout.ddq_lay);
		loadData();
	}

	private void initSystemBar() {
		// Tinting runs only from KitKat on; older versions keep the default status bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(true);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(R.color.main_app_color);//通知栏所需颜色
		}
	}

	private void setTranslucentStatus(boolean on) {
		// Sets or clears only the translucent-status bit, leaving the window's other flags as they
		// were.
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	public void loadData() {
		dm = getResources().getDisplayMetrics();
		day = calendar.get(Calendar.DATE);// 当前时间
		date = String.valueOf(day);
		// Pads single-digit days, e.g. 5 becomes "05", so the prefix matches keys that start with
		// a two-digit day.
		if (date.length() == 1) {
			date = "0" + date;
		}

		hour = calendar.get(Calendar.HOUR_OF_DAY);// 当前时间
		time = day + "" + hour;

		img_back = (ImageView) findViewById(R.id.img_back);
		img_back.setOnClickListener(this);
		ddq_viewPage = (ViewPager) findViewById(R.id.DDQ_viewPage);

		get_record_tab = (PagerSlidingTabStrip) findViewById(R.id.get_record_tab);
		getData();

	}

	// 获取数据
	private void getData() {
		app.GetDDQGoods(new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject jsonObject) {
				try {
					int code = jsonObject.getInt("code");
					String msg = jsonObject.getString("msg");
					if (code == 1) {
						JSONObject jsonObject1 = jsonObject.getJSONObject("data");
						Iterator<String> stringIterator = jsonObject1.keys();
						while (stringIterator.hasNext()) {
							String next = stringIterator.next();
							// Keys are read as two day digits followed by the slot hour: with date
							// "05", key "0512" gives timeCode "12".
							if (next.startsWith(date)) {
								// 以date开头
								strList.add(next);
								String timeCode = next.substring(2);
								// 获取时间

								int serverTime = Integer.parseInt(timeCode);
								// A slot covers the current hour when it started at most three
								// hours earlier: slot 12 covers hours 12 through 15, so at 14 it
								// is current. If several keys match, index ends at the last one
								// and beanList holds the goods of all of them.
								if (serverTime <= hour && (serverTime + 3) >= hour) {
									// 商品获取
									index = strList.indexOf(next);// 获取当前时间段的索引
									JSONArray jsonArray = jsonObject1.getJSONArray(next);
									for (int i = 0; i < jsonArray.length(); i++) {
										JSONObject jsonObject2 = jsonArray.getJSONObject(i);

										DDQiangBean bean = gson.fromJson(jsonObject2.toString(),
												DDQiangBean.class);

										beanList.add(bean);
									}

								}
								// Slots that began at or before the current hour are labelled as
								// running, and later ones as not yet open.
								if (serverTime <= hour) {
									// 当前时间段未过去
									timeList.add(timeCode + " ：00\n抢购中");
								} else {
									// 未开启
									timeList.add(timeCode + " ：00\n未开启");
								}

							}
						}
						// Reached only on code 1. On other codes the server's msg is shown and no
						// pager is built, and a failed request does nothing.
						initFragment(strList);//传时间编码给碎片
					} else {
						Toast.makeText(instance, msg, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {

			}
		});

	}

	// 初始化数据适配器
	private void initFragment(final List<String> strList) {
		GetRecordsPagerAdapter adapter = new GetRecordsPagerAdapter(getSupportFragmentManager(),
				strList);
		ddq_viewPage.setAdapter(adapter);
		// Keeps one page on each side of the visible one alive.
		ddq_viewPage.setOffscreenPageLimit(1);// 缓冲页面
		get_record_tab.setViewPager(ddq_viewPage);// 绑定ViewPage
		get_record_tab.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		try {
			if (index >= 0) {
				// Selects the slot found in the reply, or the first page when none matched.
				ddq_viewPage.setCurrentItem(index);// 设置当前处于显示当前日期的抢购
			}
		} catch (Exception e) {
			ddq_viewPage.setCurrentItem(0);// 设置当前处于显示当前日期的抢购
		}
		// setTabsValue converts its sizes with dm, which loadData sets before any data arrives.
		setTabsValue();
	}

	private void setTabsValue() {
		get_record_tab.setShouldExpand(true);// 获取父控件宽度;如果为false，则使用pstsTabPaddingLeftRight作为选项卡之间的填充。
		get_record_tab.setDividerColor(Color.TRANSPARENT);// 分割线的颜色
		// Heights are 2 dp and text is 16 sp, converted to pixels for this screen's density.
		get_record_tab.setUnderlineHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 2, dm));// 底线高度
		get_record_tab.setIndicatorHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 2, dm));// 底线高度
		get_record_tab.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
				dm));// 文字大小
		get_record_tab.setTextColor(getResources().getColor(R.color.gray_del));
		get_record_tab.setSelectedTextColor(getResources().getColor(R.color.white));
		get_record_tab.setUnderlineColor(getResources().getColor(R.color.white));
		get_record_tab.setIndicatorColor(getResources().getColor(R.color.black));
		get_record_tab.setTabBackground(R.drawable.recomm_bg);
	}

	// 翻页适配器
	public class GetRecordsPagerAdapter extends FragmentStatePagerAdapter {
		private List<String> FragStrLists;

		@Override
		public CharSequence getPageTitle(int position) {
			// timeList lines up with FragStrLists because both are filled by the same loop.
			return timeList.get(position);
		}

		public GetRecordsPagerAdapter(FragmentManager fm, List<String> fragmentLists) {
			super(fm);
			this.FragStrLists = fragmentLists;

		}

		@Override
		public Fragment getItem(int position) {
			String timeCode = FragStrLists.get(position);// 当前时间编码
			Bundle bundle = new Bundle();// 封装信息
			bundle.putString("timeCode", timeCode);
			// JSON keys are unique, so only the page at index gets the goods list; every other
			// page gets only its timeCode.
			if (FragStrLists.indexOf(timeCode) == index) {
				//只有当前时间才需要传值
				bundle.putSerializable("beanList", (Serializable) beanList);// 传递值
			}
			DDQ_Fragment messagingPagerFragment = new DDQ_Fragment();// 打开碎片
			messagingPagerFragment.setArguments(bundle);// 把值传递到碎片中区
			return messagingPagerFragment;
		}

		@Override
		public int getCount() {
			return FragStrLists.size();

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;


		}
	}

	@Override
	protected void onDestroy() {
		setContentView(R.layout.empty_view);
		super.onDestroy();
		System.gc();// 回收缓存

	}
}
