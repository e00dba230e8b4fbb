// Stand-in for the Tencent map renderer (com.tencent.tencentmap.mapsdk.map; not rebuilt): keeps the centre, the
// zoom and the markers, and has its MapView show them as text after each change.
package com.tencent.tencentmap.mapsdk.map;

import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.Marker;
import com.tencent.mapsdk.raster.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TencentMap {
	private final MapView view;
	private final List<Marker> markers = new ArrayList<Marker>();
	private LatLng center;
	private int zoom = 10;

	TencentMap(MapView view) {
		this.view = view;
	}

	public void setCenter(LatLng center) {
		this.center = center;
		render();
	}

	public void setZoom(int zoom) {
		this.zoom = zoom;
		render();
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(this, options);
		markers.add(marker);
		render();
		return marker;
	}

	/** Called by a marker that changed. */
	public void render() {
		StringBuilder sb = new StringBuilder();
		if (center != null) {
			sb.append(String.format(Locale.US, "中心 %s 缩放 %d", text(center), zoom));
		}
		for (Marker m : markers) {
			sb.append('\n').append(m.getTitle() == null ? "" : m.getTitle()).append(' ').append(text(m.getPosition()));
		}
		view.setText(sb.toString().trim());
	}

	private static String text(LatLng p) {
		return String.format(Locale.US, "%.6f,%.6f", p.getLatitude(), p.getLongitude());
	}
}
