// Stand-in for the Tencent map renderer (com.tencent.mapsdk.raster.model): what a new marker shows.
package com.tencent.mapsdk.raster.model;

public class MarkerOptions {
	LatLng position;
	String title;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions title(String title) {
		this.title = title;
		return this;
	}
}
