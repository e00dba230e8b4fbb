/*
 * Searches for gas stations in two tabs: on the location tab, each keystroke sends a keyword
 * suggestion query to the Tencent search service and shows the matches in a drop-down popup, and
 * on the name tab the search button sends the typed name. A picked suggestion or an entered name
 * is sent as a broadcast, "Gas_Search" with lat, lng and address or "Gas_Search_Name" with name.
 * The fields poeition, code_1 and code_2 hold the active tab and the last text for each tab, so
 * switching tabs puts that tab's text back. initView must run after setContentView, and it builds
 * the pager last through initFrag.
 */
package com.meltadex.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.lbssearch.TencentSearch;
import com.tencent.lbssearch.httpresponse.BaseObject;
import com.tencent.lbssearch.httpresponse.HttpResponseListener;
import com.tencent.lbssearch.object.Location;
import com.tencent.lbssearch.object.param.SuggestionParam;
import com.tencent.lbssearch.object.result.SuggestionResultObject;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.meltadex.R;
import com.meltadex.adapter.Gas_Locat_Adapter;
import com.meltadex.adapter.Material_PagerAdapter;
import com.meltadex.fragment.Gas_Station_Locat_Fragment;
import com.meltadex.fragment.Gas_Station_Name_Fragment;
import com.meltadex.tools.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

public class Gas_station_SearchActivity extends FragmentActivity implements
		TencentLocationListener, HttpResponseListener, View.OnClickListener {

	private TextView tx_search;
	private EditText edit_search;
	private TabLayout tabs_lay; // 搜索 TabLayout
	private ViewPager view_page; // 搜索 ViewPager
	private View view_line;

	private List<String> listStr = new ArrayList<String>();
	private Material_PagerAdapter adaptersss;
	private Gas_station_SearchActivity instance;
	/**
	 * Static, so it is shared across instances; showPopuWindow replaces it each time it builds a
	 * new popup, and onSuccess refreshes it while that popup is open.
	 */
	private static Gas_Locat_Adapter gas_adapter;
	private PopupWindow popupWindow;
	/**
	 * Last keyword queried; onTextChanged compares against it, so setting the same text again, as
	 * after picking a suggestion, sends no new query.
	 */
	private String search_code = "";
	/**
	 * Latest suggestions; the popup's click handler reads this same list by position, so it must
	 * keep the order handed to the adapter.
	 */
	private List<SuggestionResultObject.SuggestionData> dataList = new ArrayList<SuggestionResultObject.SuggestionData>();

	/**
	 * Selected tab index: 0 is the location tab, 1 the name tab, following the order in initFrag.
	 */
	private int poeition = 0;
	/**
	 * code_1 is the title of the last picked suggestion and code_2 the last name sent;
	 * onTabSelected writes them back into the field.
	 */
	private String code_1 = "", code_2 = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initSystemBar();
		instance = this;
		this.setContentView(R.layout.gas_search_lay);
		initView();
	}

	private void initSystemBar() {
		// 设置状态栏透明
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// FLAG_TRANSLUCENT_STATUS exists only from API 19, hence the version check; the tint
			// manager then paints the app colour behind the transparent status bar.
			setTranslucentStatus(true);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(R.color.main_app_color);
		}
	}

	/**
	 * Sets or clears only the translucent-status bit and leaves the other window flags as they
	 * are.
	 */
	private void setTranslucentStatus(boolean on) {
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

	/**
	 * 初始化视图
	 */
	protected void initView() {
		ImageView img_back = (ImageView) findViewById(R.id.img_back);
		img_back.setOnClickListener(this);
		edit_search = (EditText) findViewById(R.id.edit_search);
		edit_search.setFocusable(true);
		tx_search = (TextView) findViewById(R.id.tx_search);
		tx_search.setOnClickListener(this);
		tabs_lay = (TabLayout) findViewById(R.id.tabs_lay_gas);
		view_page = (ViewPager) findViewById(R.id.view_page);
		view_line = findViewById(R.id.view_line);
		tabs_lay.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				if (null != tab) {
					// poeition is updated before setText so the TextWatcher sees the new tab:
					// restoring code_2 on the name tab sends no query, and restoring code_1 on the
					// location tab queries only if it differs from search_code.
					poeition = tab.getPosition();
					if (poeition == 0) {
						edit_search
								.setHint(getString(R.string.gas_station_search_locat));
						edit_search.setText(code_1);
					} else {
						edit_search
								.setHint(getString(R.string.gas_station_search));
						edit_search.setText(code_2);
					}
				}
			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {

			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {

			}
		});

		edit_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				// Only the location tab searches while typing; the name tab waits for the search
				// button.
				if (poeition == 0) {
					if (!TextUtils.isEmpty(s)) {
						if (!search_code.equals(s.toString())) {
							search_code = s.toString();
							// An open popup is emptied right away, so old matches don't stay on
							// screen while the new query runs.
							if (popupWindow != null)
								if (popupWindow.isShowing())
									if (gas_adapter != null) {
										dataList.clear();
										if (gas_adapter != null)
											gas_adapter.notifyDataSetChanged();
									}
							// The query is asynchronous; results come back through onSuccess.
							getPOI(search_code);
						}
					} else {
						// search_code is not reset here, so typing back exactly the last keyword
						// sends no new query.
						if (popupWindow != null)
							popupWindow.dismiss();
					}
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		initFrag();

	}

	/**
	 * 初始化Frag
	 */
	private void initFrag() {
		listStr.add(getString(R.string.gas_station_locat));
		listStr.add(getString(R.string.gas_station));
		List<Fragment> fragList = new ArrayList<Fragment>();
		Gas_Station_Locat_Fragment fragment_1 = new Gas_Station_Locat_Fragment();
		Gas_Station_Name_Fragment fragment_2 = new Gas_Station_Name_Fragment();
		fragList.add(fragment_1);
		fragList.add(fragment_2);
		setMeuaData(listStr, fragList);
	}

	/**
	 * 初始化tableyout+viewpager相关数据
	 *
	 */
	private void setMeuaData(List<String> listStr, List<Fragment> fragList) {
		// The first call creates the adapter; any later call only refreshes it.
		if (adaptersss == null) {
			adaptersss = new Material_PagerAdapter(getSupportFragmentManager(),
					listStr, fragList);
			view_page.setAdapter(adaptersss);
		} else {
			adaptersss.notifyDataSetChanged();
		}

		tabs_lay.setTabMode(TabLayout.MODE_FIXED);
		// setupWithViewPager builds the tabs from the adapter's pages and keeps tab and page
		// selection in step.
		tabs_lay.setupWithViewPager(view_page);
		// With false, hideSoftWorldInput shows the keyboard rather than hiding it; the call is
		// posted to run 500 ms later.
		edit_search.postDelayed(new Runnable() {
			@Override
			public void run() {
				hideSoftWorldInput(edit_search,false);
			}
		}, 500);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (popupWindow != null)
			popupWindow.dismiss();
	}

	/**
	 * 根据关键字查询POI
	 */
	private void getPOI(String str) {
		SuggestionParam suggestionParam = new SuggestionParam().keyword(str);
		// The listener is this activity, so results land in onSuccess or onFailure.
		TencentSearch search = new TencentSearch(instance);
		search.suggestion(suggestionParam, this);
	}

	@Override
	public void onSuccess(int i, BaseObject baseObject) {
		SuggestionResultObject oj = (SuggestionResultObject) baseObject;
		// Replaces the earlier results. A null or empty result leaves dataList empty, and no popup
		// opens.
		dataList.clear();
		if (oj.data != null && oj.data.size() > 0) {
			for (SuggestionResultObject.SuggestionData data : oj.data) {
				dataList.add(data);
			}
		}

		if (dataList.size() > 0) {
			// An open popup is refreshed in place through gas_adapter; a missing or closed one is
			// built again by showPopuWindow.
			if (popupWindow != null)
				if (popupWindow.isShowing()) {
					if (gas_adapter != null) {
						gas_adapter.addList(dataList);
						gas_adapter.notifyDataSetChanged();
					}
				} else
					showPopuWindow(instance, view_line, dataList);
			else
				showPopuWindow(instance, view_line, dataList);
		}
	}

	@Override
	public void onFailure(int i, String msg, Throwable error) {
	}

	/**
	 * 展示popwindow
	 */
	public void showPopuWindow(final Context context, View view,
							   final List<SuggestionResultObject.SuggestionData> dataList) {
		// Does nothing while a popup is showing; onSuccess refreshes that one instead.
		if (popupWindow == null || !popupWindow.isShowing()) {
			LinearLayout layout = (LinearLayout) LayoutInflater.from(context)
					.inflate(R.layout.station_locat_lay, null);
			ListView list_locat = (ListView) layout
					.findViewById(R.id.list_locat);
			gas_adapter = new Gas_Locat_Adapter(context);
			gas_adapter.addList(dataList);
			list_locat.setAdapter(gas_adapter);
			list_locat.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {
					// dataList here is the activity's own list passed in by onSuccess, so
					// positions still match after later queries refill it.
					SuggestionResultObject.SuggestionData data = dataList
							.get(position);
					if (data != null) {
						Location location = data.location;
						float lat = location.lat;
						float lng = location.lng;
						String address = data.address;
						hideSoftWorldInput(edit_search,true);
						// code_1 and search_code take the title before setText, so the watcher
						// finds no change and sends no query.
						code_1 = data.title;
						search_code = data.title;
						edit_search.setText(search_code);
						Search_Bro(lat, lng, address);
						popupWindow.dismiss();
					}
				}
			});

			popupWindow = new PopupWindow(layout,
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			popupWindow.setOutsideTouchable(true);
			// A background drawable is set alongside setOutsideTouchable so that touches outside
			// the popup close it.
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			// INPUT_METHOD_NEEDED keeps the keyboard usable while the popup is open, so the user
			// can go on typing.
			popupWindow
					.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
			popupWindow
					.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			// Anchored below view_line, so the list drops down under the search bar.
			popupWindow.showAsDropDown(view);
		}

	}

	/**
	 * 发送位置搜索广播
	 *
	 * @param lat
	 * @param lng
	 * @param address
	 */
	private void Search_Bro(float lat, float lng, String address) {
		// lat and lng go in as float extras under the action "Gas_Search".
		Intent intent = new Intent();
		intent.setAction("Gas_Search");
		intent.putExtra("lat", lat);
		intent.putExtra("lng", lng);
		intent.putExtra("address", address);
		sendBroadcast(intent);
	}

	/**
	 * 发送名称搜索广播
	 *
	 *
	 */
	private void Search_Bro(String name) {
		Intent intent = new Intent();
		intent.setAction("Gas_Search_Name");
		intent.putExtra("name", name);
		sendBroadcast(intent);
		// Recorded after sending so that returning to the name tab restores this name.
		code_2 = name;
	}

	@Override
	public void onLocationChanged(TencentLocation tencentLocation, int i,
								  String s) {

	}

	@Override
	public void onStatusUpdate(String name, int status, String desc) {

	}

	/**
	 * 展示toast
	 *
	 * @param msg
	 */
	protected void toast(CharSequence msg) {
		Toast.makeText(instance, msg, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.img_back: // 返回
				// The keyboard and popup are closed before finish so neither stays behind the
				// closing activity.
				hideSoftWorldInput(edit_search,true);
				if(popupWindow!=null)
					popupWindow.dismiss();
				finish();
				break;
			case R.id.tx_search: // 搜索加油站
				// The button acts only on the name tab; the location tab searches as the user
				// types.
				if (poeition == 1) {
					String name = edit_search.getText().toString();
					if (TextUtils.isEmpty(name)) {
						// An empty name shows the search hint string as a toast, and nothing is
						// sent.
						toast(getString(R.string.gas_station_search));
					} else {
						hideSoftWorldInput(edit_search,true);
						Search_Bro(name);
					}
				}
				break;
		}
	}

	/**
	 * 隐藏或显示输入法面板
	 *
	 */
	public void hideSoftWorldInput(EditText edit, boolean b) {
		// b false forces the keyboard up for edit; b true hides it using the field's window token.
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		if (!b) {
			imm.showSoftInput(edit, InputMethodManager.SHOW_FORCED);
		} else {
			imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
		}

	}
}
