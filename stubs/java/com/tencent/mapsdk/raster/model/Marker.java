// Stand-in for the Tencent map renderer (com.tencent.mapsdk.raster.model): a marker on the map; a change is shown
// at once.
package com.tencent.mapsdk.raster.model;

import com.tencent.tencentmap.mapsdk.map.TencentMap;

public class Marker {
	private final TencentMap map;
	private LatLng position;
	private String title;

	public Marker(TencentMap map, MarkerOptions options) {
		this.map = map;
		this.position = options.position;
		this.title = options.title;
	}

	public LatLng getPosition() {
		return position;
	}

	public void setPosition(LatLng position) {
		this.position = position;
		map.render();
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
		map.render();
	}
}
