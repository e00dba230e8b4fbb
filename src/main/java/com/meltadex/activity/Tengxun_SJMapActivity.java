/*
 * Shows one read-only place: the caller's coordinates, centred at zoom 16, with a single marker
 * titled by the address text.
 */
package com.meltadex.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.meltadex.R;
import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.MarkerOptions;
import com.tencent.tencentmap.mapsdk.map.MapView;
import com.tencent.tencentmap.mapsdk.map.TencentMap;

/**
 * 地图上显示一个地点: extras "lat", "lnt"(float) 与 "locat"(地址文字)
 */
public class Tengxun_SJMapActivity extends BaseActivity implements View.OnClickListener {
	private MapView map_view;

	@Override
	public void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.tengxun_sjmap);
		TextView back_btn = getView(R.id.back_btn);
		back_btn.setOnClickListener(this);
		TextView main_title = getView(R.id.main_title);
		main_title.setText("位置");
		map_view = getView(R.id.map_view);
	}

	@Override
	public void loadData() {
		// Missing extras default to 0, which centres the map at latitude 0, longitude 0; a missing
		// "locat" leaves the marker without a title.
		LatLng point = new LatLng(getIntent().getFloatExtra("lat", 0), getIntent().getFloatExtra("lnt", 0));
		TencentMap map = map_view.getMap();
		map.setCenter(point);
		map.setZoom(16);
		map.addMarker(new MarkerOptions().position(point).title(getIntent().getStringExtra("locat")));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back_btn) {
			finish();
		}
	}
}
