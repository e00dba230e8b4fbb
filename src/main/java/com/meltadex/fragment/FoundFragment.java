/*
 * Discover tab built on TabFragment. loadData sets up the hot-merchant list, then calls entries()
 * and six server requests. Five of those requests pass what they receive to entry as each reply
 * arrives, so these entries appear in arrival order, not call order. Hot merchants come from
 * hotTrader, ten per page, and onLoad requests the next page.
 */
package com.meltadex.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.meltadex.activity.Clothes_Activity;
import com.meltadex.activity.DDQ_Goods_Activity;
import com.meltadex.activity.MeuaGoods_Activity;
import com.meltadex.activity.News_Activity;
import com.meltadex.activity.News_Tab_Activity;
import com.meltadex.activity.Oil_Activity;
import com.meltadex.activity.SJ_DatilInfo_Activity;
import com.meltadex.activity.Sj_Meua_ListActivity;
import com.meltadex.activity.NewWebActivity;
import com.meltadex.adapter.SjListAdapter;
import com.meltadex.entity.AllNearSjBean;
import com.meltadex.entity.TBbean;
import com.meltadex.entity.UserConfig;
import com.meltadex.net.AppAction;
import com.meltadex.net.AppActionImpl;
import com.meltadex.ui.LoadListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 发现: 各项服务的入口, 发现页、导航、商家分类, 下面是热门商家
 */
public class FoundFragment extends TabFragment implements LoadListView.ILoadListener {

	private AppAction app;
	private UserConfig config;
	private SjListAdapter adapter;
	/**
	 * The next hot-merchant page to request. It starts at 1 and advances only after a code-1
	 * reply, so a failed page is requested again.
	 */
	private int page = 1;

	@Override
	public void loadData(View view) {
		app = new AppActionImpl(getActivity());
		config = UserConfig.instance();
		adapter = new SjListAdapter(getActivity());
		list_view.setAdapter(adapter);
		// Registers onLoad so that the list can ask for the next page.
		list_view.setInterface(this);
		list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// The item comes from the adapter, so it must be an AllNearSjBean.DataBean, as
				// added in getHotTrader.
				AllNearSjBean.DataBean bean = (AllNearSjBean.DataBean) parent.getItemAtPosition(position);
				startActivity(new Intent(getActivity(), SJ_DatilInfo_Activity.class).putExtra("SjId", bean.getId()));
			}
		});
		entries();
		getFoundUrl();
		getNavList();
		getSjMeua();
		getHotTrader();
		getTbMenu();
		getJinDMeua();
	}

	/** 各项服务, 一行一个入口 */
	private void entries() {
		entry("衣物回收", Clothes_Activity.class);
		entry("加油", Oil_Activity.class);
		entry("新闻", News_Activity.class);
		entry("新闻头条", News_Tab_Activity.class);
		entry("咚咚抢", DDQ_Goods_Activity.class);
	}

	/** 在 NewWebActivity 中打开网页 url */
	private Intent web(String url) {
		return new Intent(getActivity(), NewWebActivity.class).putExtra("url", url);
	}

	// 发现页
	private void getFoundUrl() {
		app.GetFoundUrl(new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				JSONObject data = response.optJSONObject("data");
				// A null getActivity() means the fragment was detached before the reply, so no
				// Intent is built without a context.
				if (getActivity() != null && response.optInt("code") == 1 && data != null) {
					entry("发现", web(data.optString("url")));
				}
			}
		}, ignore);
	}

	// 导航
	private void getNavList() {
		app.GetNavList(new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				JSONArray data = response.optJSONArray("data");
				// The activity check runs on every pass, and a missing data array adds nothing.
				for (int i = 0; getActivity() != null && data != null && i < data.length(); i++) {
					JSONObject nav = data.optJSONObject(i);
					entry(nav.optString("name"), web(nav.optString("url")));
				}
			}
		}, ignore);
	}

	// 商家分类
	private void getSjMeua() {
		app.GetSj_MeuaList(new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				JSONArray data = response.optJSONArray("data");
				for (int i = 0; getActivity() != null && data != null && i < data.length(); i++) {
					String name = data.optJSONObject(i).optString("name");
					// The category name serves as both the label and the SJ_CODE extra.
					entry(name, new Intent(getActivity(), Sj_Meua_ListActivity.class).putExtra("SJ_CODE", name));
				}
			}
		}, ignore);
	}

	// 领券商品: 每个分类一个标签页
	private void getTbMenu() {
		app.GetTBMenu(goodsMenu("领券商品", false), ignore);
	}

	// 拼多多商品(设为京东时是京东商品), 同样每个分类一个标签页
	private void getJinDMeua() {
		// The label depends on config.isJD at request time; the isJD extra is true either way.
		app.GetJinDMeua(goodsMenu(config.isJD ? "京东" : "拼多多", true), ignore);
	}

	/** 收到分类后加入入口 name, 打开 MeuaGoods_Activity */
	private Response.Listener<JSONObject> goodsMenu(final String name, final boolean isJD) {
		return new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				JSONArray data = response.optJSONArray("data");
				if (getActivity() != null && data != null) {
					// The TypeToken keeps the generic ArrayList<TBbean> type that Gson needs; id
					// and cate_name are matched by field name.
					ArrayList<TBbean> list = new Gson().fromJson(data.toString(), new TypeToken<ArrayList<TBbean>>() {}.getType());
					entry(name, new Intent(getActivity(), MeuaGoods_Activity.class).putExtra("page", 0).putParcelableArrayListExtra("listTb", list)
							.putExtra("isJD", isJD));
				}
			}
		};
	}

	// 热门商家
	private void getHotTrader() {
		// Sends the cached location from UserConfig; if it was never set, the coordinates are 0
		// and the region names are empty strings.
		app.hotTrader(page, 10, config.lnt, config.lat, config.sheng, config.shi, config.xian,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						// Ends the loading state first, so the list can request again even when
						// the code is not 1.
						list_view.loadComplete();
						if (response.optInt("code") == 1) {
							// Appends rather than replaces, so pages build up in order.
							adapter.addList(new Gson().fromJson(response.toString(), AllNearSjBean.class).getData());
							adapter.notifyDataSetChanged();
							page++;
						}
					}
				}, ignore);
	}

	@Override
	public void onLoad() {
		getHotTrader();
	}

	/**
	 * Every request here shares this listener. It only ends the list's loading state, so failures
	 * show no message. Field initializers run during construction, so it already exists when
	 * loadData uses it.
	 */
	private final Response.ErrorListener ignore = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			list_view.loadComplete();
		}
	};
}
