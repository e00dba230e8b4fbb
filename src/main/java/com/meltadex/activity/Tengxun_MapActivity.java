/*
 * Picks a place on a Tencent map and returns it to the caller. loadData asks once for the current
 * location. onLocationChanged stops further updates, marks that point, and searches suggestions
 * for its district; onSuccess turns the results into list rows. Tapping a row moves the single
 * marker there through pick, which also records the chosen coordinates and address. The OK button
 * returns them only once an address has been picked, and province and city come only from the
 * located position, never from a tapped row.
 */
package com.meltadex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.meltadex.R;
import com.tencent.lbssearch.TencentSearch;
import com.tencent.lbssearch.httpresponse.BaseObject;
import com.tencent.lbssearch.httpresponse.HttpResponseListener;
import com.tencent.lbssearch.object.param.SuggestionParam;
import com.tencent.lbssearch.object.result.SuggestionResultObject;
import com.tencent.lbssearch.object.result.SuggestionResultObject.SuggestionData;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.Marker;
import com.tencent.mapsdk.raster.model.MarkerOptions;
import com.tencent.tencentmap.mapsdk.map.MapView;
import com.tencent.tencentmap.mapsdk.map.TencentMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 在地图上选点: 先定位到当前位置, 列出所在区的地点, 点一行把标记移过去;
 * 确定后返回 "lat", "lnt"(float), "sheng", "shi", "addr"
 */
public class Tengxun_MapActivity extends BaseActivity implements View.OnClickListener,
		TencentLocationListener, HttpResponseListener {
	private TencentMap tencentMap;
	/**
	 * Created on the first pick and only moved afterwards, so this screen never shows more than
	 * one marker.
	 */
	private Marker marker;
	private ListView listView;
	/**
	 * Raw suggestions in the same order as rows, so a tapped row's position indexes the suggestion
	 * that holds its coordinates.
	 */
	private List<SuggestionData> dataList = new ArrayList<SuggestionData>();
	/**
	 * Display copy of each suggestion under the keys "title" and "address", which the
	 * SimpleAdapter maps to the two text views.
	 */
	private List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
	private SimpleAdapter adapter;
	/**
	 * Kept as float because they are returned to the caller as float extras.
	 */
	private float lat, lnt;
	private String sheng, shi, addr;

	@Override
	public void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.tengxun_map_sel);
		TextView back_btn = getView(R.id.back_btn);
		back_btn.setOnClickListener(this);
		TextView tx_ok = getView(R.id.tx_ok);
		tx_ok.setOnClickListener(this);
		MapView map_view = getView(R.id.map_view);
		map_view.setVisibility(View.VISIBLE);
		tencentMap = map_view.getMap();
		listView = getView(R.id.listView);
		adapter = new SimpleAdapter(this, rows, R.layout.map_list_item, new String[] { "title", "address" },
				new int[] { R.id.title, R.id.locat_info });
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				SuggestionData data = dataList.get(position);
				pick(data.title, data.address, data.location.lat, data.location.lng);
			}
		});
	}

	@Override
	public void loadData() {
		// The callback removes itself on its first call, so this acts as a one-time location
		// request.
		TencentLocationManager.getInstance(this).requestLocationUpdates(TencentLocationRequest.create(), this);
	}

	/** 选中一个点: 记下并在地图上标出 */
	private void pick(String title, String address, float la, float ln) {
		lat = la;
		lnt = ln;
		addr = address;
		LatLng point = new LatLng(la, ln);
		tencentMap.setCenter(point);
		// Zoom 16 is set only for the first marker, so a zoom the user changes later is kept when
		// other rows are picked.
		if (marker == null) {
			tencentMap.setZoom(16);
			marker = tencentMap.addMarker(new MarkerOptions().position(point).title(title));
		} else {
			marker.setPosition(point);
			marker.setTitle(title);
		}
	}

	@Override
	public void onLocationChanged(TencentLocation location, int status, String reason) {
		// Updates stop before the status is checked, so a failed fix is not retried and the user
		// only sees the reason.
		TencentLocationManager.getInstance(this).removeUpdates(this);
		if (status != TencentLocation.ERROR_OK) {
			Toast.makeText(this, reason, Toast.LENGTH_SHORT).show();
			return;
		}
		sheng = location.getProvince();
		shi = location.getCity();
		pick("当前位置", location.getAddress(), (float) location.getLatitude(), (float) location.getLongitude());
		// Uses the district name as the search keyword, so the list shows places matching that
		// district.
		new TencentSearch(this).suggestion(new SuggestionParam().keyword(location.getDistrict()), this);
	}

	@Override
	public void onStatusUpdate(String name, int status, String desc) {
	}

	@Override
	public void onSuccess(int statusCode, BaseObject baseObject) {
		// dataList is replaced before rows are rebuilt, keeping row positions and suggestion
		// indexes aligned.
		dataList = ((SuggestionResultObject) baseObject).data;
		rows.clear();
		for (SuggestionData data : dataList) {
			Map<String, String> row = new HashMap<String, String>();
			row.put("title", data.title);
			row.put("address", data.address);
			rows.add(row);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onFailure(int statusCode, String responseString, Throwable throwable) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.tx_ok:
			// addr stays null until a pick happens, for example when location failed and no row
			// was tapped.
			if (TextUtils.isEmpty(addr)) {
				Toast.makeText(this, "请先选择地址", Toast.LENGTH_SHORT).show();
				break;
			}
			setResult(RESULT_OK, new Intent().putExtra("lat", lat).putExtra("lnt", lnt)
					.putExtra("sheng", sheng).putExtra("shi", shi).putExtra("addr", addr));
			finish();
			break;
		}
	}
}
